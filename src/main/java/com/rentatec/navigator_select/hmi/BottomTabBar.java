package com.rentatec.navigator_select.hmi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bar of buttons at the bottom of the shop. Its buttons lead to screens that need the loaded
 * navigation kernel, so they are only enabled once it is.
 */
public class BottomTabBar extends LinearLayout {

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializeStatusButtonsInShop(NaviApp app) {
        boolean ready = app.isInitialized();
        for (int i = 0; i < getChildCount(); i++) {
            View button = getChildAt(i);
            button.setEnabled(ready);
        }
    }
}

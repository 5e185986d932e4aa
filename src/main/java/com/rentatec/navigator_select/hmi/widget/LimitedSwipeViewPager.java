/*
 * A ViewPager that, with paging turned off, neither intercepts nor handles touch events, so its
 * children keep the touches and swipes do nothing. Setting the page from code still works.
 */
package com.rentatec.navigator_select.hmi.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be turned off; the tabs still switch pages.
 */
public class LimitedSwipeViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public LimitedSwipeViewPager(Context context) {
        super(context);
    }

    public LimitedSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so when paging is off the ViewPager's own handling never runs and
        // keeps no drag state from these events.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}

/*
 * A SwitchPreference that, after the base class binds its row view, turns off single-line mode on
 * the title TextView so a long title wraps.
 */
package com.rentatec.navigator_select.hmi.widget;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A switch preference whose title wraps onto several lines instead of being cut off.
 */
public class MultilineSwitchCompatPreference extends SwitchPreference {

    public MultilineSwitchCompatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineSwitchCompatPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = (TextView) view.findViewById(android.R.id.title);
        // The bound layout may not contain android.R.id.title, so a missing title is skipped.
        if (title != null) {
            // Applied after super.onBindView on every bind, so each row view this preference binds
            // gets the setting.
            title.setSingleLine(false);
        }
    }
}

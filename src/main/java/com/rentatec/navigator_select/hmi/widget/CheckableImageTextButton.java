/*
 * Adds a checked flag to a Button so that its state-list drawables can show the android
 * state_checked look. setChecked and toggle change the flag and request a drawable-state rebuild.
 * While the flag is set, onCreateDrawableState merges state_checked into the state array.
 */
package com.rentatec.navigator_select.hmi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Checkable;

/**
 * A button with image and text that stays checked while its tab or option is the chosen one.
 */
public class CheckableImageTextButton extends Button implements Checkable {

    private static final int[] CHECKED_STATE = { android.R.attr.state_checked };

    private boolean checked;

    public CheckableImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshing only on an actual change avoids redundant drawable-state rebuilds.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asking for one extra slot leaves room to merge the single state_checked entry.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}

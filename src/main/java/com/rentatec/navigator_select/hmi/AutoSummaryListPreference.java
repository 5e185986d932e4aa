package com.rentatec.navigator_select.hmi;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list preference of the settings pages that shows its chosen entry as its summary: the
 * AppCompat list preference under the name the settings layout uses.
 */
public class AutoSummaryListPreference extends AppCompatListPreference {

    public AutoSummaryListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSummaryListPreference(Context context) {
        super(context);
    }
}

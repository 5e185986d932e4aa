package com.rentatec.navigator_select.hmi.mmr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The stops or instructions of a route leg, one a line; on the current leg the stops already
 * passed (before the stop offset) are left out.
 */
public class DrillDownInstructionsView extends LinearLayout {

    public DrillDownInstructionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItineraryItem(ItineraryItem item, boolean isCurrent, int stopOffset) {
        removeAllViews();
        List<String> stops = item.getStops();
        for (int i = isCurrent ? Math.max(0, stopOffset) : 0; i < stops.size(); i++) {
            TextView line = new TextView(getContext());
            line.setText(stops.get(i));
            addView(line);
        }
    }
}

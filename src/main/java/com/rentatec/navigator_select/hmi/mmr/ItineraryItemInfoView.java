/*
 * Shows one route leg as a single text line made of its departure time, its name and its duration.
 * The text view is made once in the constructor, and setItineraryItem rewrites its text on each
 * call.
 */
package com.rentatec.navigator_select.hmi.mmr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.util.DistanceFormatter;

import java.text.DateFormat;

/**
 * The summary line of a route leg: departure time, line or street, and duration.
 */
public class ItineraryItemInfoView extends LinearLayout {

    private final TextView text;

    public ItineraryItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        addView(text);
    }

    public void setItineraryItem(ItineraryItem item) {
        DateFormat format = android.text.format.DateFormat.getTimeFormat(getContext());
        // getTimeFormat follows the device's 12- or 24-hour setting. The leg's duration is in
        // seconds and is handed to formatTime unchanged.
        text.setText(format.format(Long.valueOf(item.getDepartureTime())) + "  " + item.getName() + "  ("
                + DistanceFormatter.getInstance(NaviApp.getAppContext()).formatTime(item.getDuration()) + ")");
    }
}

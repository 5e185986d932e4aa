package com.rentatec.navigator_select.hmi.mmr;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.util.DistanceFormatter;
import com.rentatec.nk.iface.NK_MeasurementUnit;

import java.text.DateFormat;
import java.util.List;

/**
 * Bottom panel of the multi-modal dashboard, which contains the trip's arrival
 * time, total time and walking distance, as well as optional icons showing
 * the time spent riding bus, rail and water taxi.
 */
public class TripSummaryView extends TableLayout {

    /**
     * Instantiates the trip summary view.
     */
    public TripSummaryView(Context context) {
        this(context, null);
    }

    public TripSummaryView(Context context, AttributeSet set) {
        super(context, set);

        // Inflate the summary view:
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mm_itinerary_trip_summary_view, this, true);
    }

    /**
     * Sets up this view's layout using the specified route.
     */
    public void setRoute(Route route, NaviApp app) {
        // Follows the device's 12/24-hour setting. The time is boxed because Format.format takes
        // an Object.
        DateFormat tf = android.text.format.DateFormat.getTimeFormat(getContext());
        ((TextView) findViewById(R.id.arrival_time)).setText(tf.format(Long.valueOf(route
                .getArrivalTime())));

        final DistanceFormatter distanceFormatter = DistanceFormatter.getInstance(app);

        long timeRemaining = route.getTotalTime();
        
        ((TextView) findViewById(R.id.total_time)).setText(distanceFormatter.formatTime(
                timeRemaining));

        // Set up the mode summary at the bottom of the screen. Walking always goes into
        // the first slot; if enabled in the settings, the times for bus, rail and water taxi
        // fill the following slots in this order.
        int travelTime;

        // Walking goes into the first slot:
        findViewById(R.id.mode_total_1).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.mode_icon_1)).setImageResource(R.drawable.mm_mode_walk_night);

        // Sum up the total walking distance along the route, and set it in the first slot:
        travelTime = 0;
        for (ItineraryItem r : route.getItinerary()) {
            // Only mode 1 items add to the walking total. This loop adds distance, not duration,
            // despite the variable's name.
            if (1 == r.getTransitMode()) {
                travelTime += r.getDistance();
            }
        }
        final NK_MeasurementUnit measurementUnit = app.getNaviKernel().getSettings().getMeasurementUnit();
        String walkTotal = distanceFormatter.formatDistance(measurementUnit, travelTime);
        ((TextView) findViewById(R.id.mode_text_1)).setText(walkTotal);

        // Search the route to tally up any other travel modes.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(
                "mm_times", false)) {
            // Durations are summed as long, separately per mode group.
            long busTime = 0;
            long trainTime = 0;
            long ferryTime = 0;

            final List<ItineraryItem> routeItinerary = route.getItinerary();
            for (ItineraryItem r : routeItinerary) {
                // Grouping: 2 and 3 count as bus; 4, 5, 6, 8 and 9 as rail; 7 and 10 as water
                // taxi. 0, 1 and any other value add no time.
                switch (r.getTransitMode()) {
                    case 0:
                    case 1:
                        break;
                    case 2:
                    case 3:
                        busTime += r.getDuration();
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                        trainTime += r.getDuration();
                        break;
                    case 7:
                    case 10:
                        ferryTime += r.getDuration();
                        break;
                    default:
                        break;
                }
            }

            // A mode with zero time gets no slot at all.
            if (0 != busTime) {
                findViewById(R.id.mode_total_2).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.mode_icon_2)).setImageResource(R.drawable.mm_mode_bus_night);
                String busTimeText = distanceFormatter.formatTime(busTime);
                ((TextView) findViewById(R.id.mode_text_2)).setText(busTimeText);
            }

            if (0 != trainTime) {
                ImageView imageView;
                TextView textView;
                // Rail moves up to #2 when bus time is zero, so the slots stay packed.
                if (0 == busTime) {
                    // no bus used, so rail goes into #2
                    findViewById(R.id.mode_total_2).setVisibility(View.VISIBLE);
                    imageView = (ImageView) findViewById(R.id.mode_icon_2);
                    textView = (TextView) findViewById(R.id.mode_text_2);
                } else {
                    // bus is in #2, so rail goes into #3
                    findViewById(R.id.mode_total_3).setVisibility(View.VISIBLE);
                    imageView = (ImageView) findViewById(R.id.mode_icon_3);
                    textView = (TextView) findViewById(R.id.mode_text_3);
                }
                imageView.setImageResource(R.drawable.mm_mode_rail_night);
                String trainTimeText = distanceFormatter.formatTime(trainTime);
                textView.setText(trainTimeText);
            }

            if (0 != ferryTime) {
                ImageView imageView;
                TextView textView;
                // Slots fill from #2 with no gaps. Taxi goes in slot 2 plus the number of nonzero
                // values among bus and rail. For example, bus 0 and rail 600 put rail in #2 and
                // taxi in #3.
                if ((0 == busTime) && (0 == trainTime)) {
                    // neither bus nor rail used so water taxi goes in #2
                    findViewById(R.id.mode_total_2).setVisibility(View.VISIBLE);
                    imageView = (ImageView) findViewById(R.id.mode_icon_2);
                    textView = (TextView) findViewById(R.id.mode_text_2);
                } else if ((0 == busTime) || (0 == trainTime)) {
                    // only one of bus or rail used, put taxi in #3
                    findViewById(R.id.mode_total_3).setVisibility(View.VISIBLE);
                    imageView = (ImageView) findViewById(R.id.mode_icon_3);
                    textView = (TextView) findViewById(R.id.mode_text_3);
                } else {
                    // bus and rail both used, put taxi in #4
                    findViewById(R.id.mode_total_4).setVisibility(View.VISIBLE);
                    imageView = (ImageView) findViewById(R.id.mode_icon_4);
                    textView = (TextView) findViewById(R.id.mode_text_4);
                }
                imageView.setImageResource(R.drawable.mm_mode_water_taxi_night);
                String ferryTimeText = distanceFormatter.formatTime(ferryTime);
                textView.setText(ferryTimeText);
            }

        } // if
        
        // done populating Trip Summary fields:
    } // setRoute

} // class TripSummaryView

/*
 * Plans a route by public transport and on foot from the current position to a destination, and
 * lists its legs. onCreate sets up the screen and calls requestRoute. requestRoute builds the
 * "mmr" request, posts it on a background thread, parses the answer into a Route and hands it back
 * to the UI thread. showRoute then fills the list with one row per leg, followed by a summary
 * footer. The field expanded is shared by the adapter and onItemClick. The departure button passes
 * control to the departure-time screen and closes this one.
 */
package com.rentatec.navigator_select.hmi.mmr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.http.chromium.ChromiumRequest;
import com.rentatec.navigator_select.http.chromium.ChromiumResult;
import com.rentatec.navigator_select.http.chromium.ChromiumSession;
import com.rentatec.navigator_select.service.zipxml.ZipXmlParser;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ILocation;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * A route by public transport and on foot from the current position to the location in the extra
 * "location", leaving at "departure_time": the content server ("mmr") plans it, the screen shows
 * its legs (a tap opens a leg's stops) and the trip summary. The departure time can be changed.
 */
public class MultiModalRoutingActivity extends NavigatorBaseActivity implements AdapterView.OnItemClickListener {

    private NaviApp app;
    private TextView message;
    private ListView list;
    private Route route;
    /**
     * Adapter position of the row whose stops are shown, or -1 when none is; at most one row is
     * open at a time.
     */
    private int expanded = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_list);
        setToolbarTitle(R.string.title_multimodal);
        app = (NaviApp) getApplication();
        message = (TextView) findViewById(R.id.message);
        list = (ListView) findViewById(android.R.id.list);
        list.setOnItemClickListener(this);
        Button departure = (Button) findViewById(R.id.button);
        departure.setText(R.string.TXT_MMR_DEPARTURE_DAY_TIME);
        departure.setVisibility(View.VISIBLE);
        departure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MultiModalRoutingActivity.this, DepartureTimeActivity.class);
                // The location and departure time extras are copied to the departure-time screen,
                // and this screen closes instead of waiting for a result.
                intent.putExtras(getIntent());
                intent.putExtra("change_departure_time", true);
                startActivity(intent);
                finish();
            }
        });
        requestRoute();
    }

    private void requestRoute() {
        byte[] location = getIntent().getByteArrayExtra("location");
        NK_ILocation destination = location != null ? app.deserializeLocation(location) : null;
        NK_Coordinates from = app.getCurrentCoordinates();
        // Without a destination, its coordinates or a current position there is nothing to send,
        // so the message says so and no request is made.
        if (destination == null || destination.getCoordinates() == null || from == null) {
            message.setText(R.string.navigation_no_destination);
            return;
        }
        message.setText(R.string.navigation_calculating);
        // The departure extra is in milliseconds and is sent in seconds by integer division, e.g.
        // 90500 becomes 90. Without the extra, the current time is used.
        final ChromiumRequest request = new ChromiumRequest("mmr")
                .addParam("from", from.getLatitude() + "," + from.getLongitude())
                .addParam("to", destination.getCoordinates().getLatitude() + "," + destination.getCoordinates().getLongitude())
                .addParam("departure", String.valueOf(getIntent().getLongExtra("departure_time", System.currentTimeMillis()) / 1000L));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Route found = null;
                // The post blocks, so it runs off the UI thread. A failed call, or any parse or
                // number error, leaves found null, which shows as a failed calculation.
                ChromiumResult result = new ChromiumSession(new DefaultHttpClient(), app).post(request, null);
                if (result.isOk() && result.getResponse() != null) {
                    try {
                        found = Route.fromResult(new ZipXmlParser().parse(EntityUtils.toString(result.getResponse().getEntity())));
                    } catch (Exception e) {
                        found = null;
                    }
                }
                final Route shown = found;
                // Views may only be changed on the UI thread, so the result is posted back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRoute(shown);
                    }
                });
            }
        }, "MultiModalRouting").start();
    }

    private void showRoute(Route found) {
        route = found;
        if (found == null) {
            message.setText(R.string.navigation_failed);
            return;
        }
        message.setVisibility(View.GONE);
        TripSummaryView summary = new TripSummaryView(this);
        summary.setRoute(found, app);
        list.addFooterView(summary, null, false);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return route.getItinerary().size();
            }

            @Override
            public Object getItem(int position) {
                return route.getItinerary().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // A recycled view is reused only if it is already a leg row. Its expansion is
                // reset from expanded without animation, because a recycled view may still show
                // another row's state.
                ItineraryItemView view = convertView instanceof ItineraryItemView ? (ItineraryItemView) convertView
                        : new ItineraryItemView(MultiModalRoutingActivity.this);
                view.setItineraryItem(route.getItinerary().get(position), position == 0, 0);
                view.setExpansion(position == expanded, false);
                return view;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int previous = expanded;
        // A tap on the open row closes it, and a tap on any other row opens that one.
        expanded = expanded == position ? -1 : position;
        if (previous != -1 && previous != position) {
            // getChildAt counts only visible children, so the position is shifted by the first
            // visible one, e.g. previous 7 with first visible 5 is child 2. A row scrolled out of
            // view gives null here, and getView draws it closed when it returns.
            View old = parent.getChildAt(previous - parent.getFirstVisiblePosition());
            if (old instanceof ItineraryItemView) {
                ((ItineraryItemView) old).setExpansion(false, true);
            }
        }
        ((ItineraryItemView) view).setExpansion(expanded == position, true);
    }
}

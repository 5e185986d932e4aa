/*
 * Lists the rides the base activity loads, one text row each, and opens a ride's details on tap by
 * passing its id. dataUpdated copies the base's offers into a local list, so row positions line up
 * with the ride they open. Errors, with API errors passed on to the Throwable overload, show the
 * controller's error text. place is static and package-private, so it can be used without an
 * instance.
 */
package com.rentatec.navigator_select.hmi.syvirel;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.sdk.activity.SyvirelBaseRideOfferDetailActivity;
import org.syvirel.sdk.activity.SyvirelBaseRideOfferListActivity;

/**
 * The user's rides departing within twelve hours of now, each with its departure time, start and
 * destination; a ride opens its details.
 */
public class NaviSyvirelRideOfferListActivity extends SyvirelBaseRideOfferListActivity implements AdapterView.OnItemClickListener {

    private TextView message;
    private ListView list;
    private final List<SyvirelRideOffer> rides = new ArrayList<SyvirelRideOffer>();

    /** The waypoint's title, else its coordinates. */
    static String place(SyvirelWaypoint waypoint) {
        GeoCoordinate coordinate = waypoint.getCoordinate();
        // Coordinates are used only when the title is empty and a coordinate exists, at four
        // decimals with Locale.US, e.g. 48.13743, 11.57549 becomes "48.1374, 11.5755" with a dot
        // separator in every device locale; with an empty title and no coordinate the empty title
        // is returned.
        return waypoint.getTitle().isEmpty() && coordinate != null
                ? String.format(Locale.US, "%.4f, %.4f", coordinate.getLatitude(), coordinate.getLongitude()) : waypoint.getTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screens_list;
    }

    @Override
    protected void bindViews() {
        setTitle(R.string.syvirel_sdk_rides_title);
        message = (TextView) findViewById(R.id.message);
        list = (ListView) findViewById(android.R.id.list);
        message.setText(R.string.TXT_PLEASE_WAIT);
    }

    @Override
    protected void bindActions() {
        list.setOnItemClickListener(this);
    }

    @Override
    public void dataBeingUpdated() {
        message.setText(R.string.TXT_PLEASE_WAIT);
    }

    @Override
    public void dataUpdated() {
        rides.clear();
        // rides keeps the order of getRideOffers, the same order as the rows, so onItemClick's
        // position finds the tapped ride.
        rides.addAll(getRideOffers());
        List<String> texts = new ArrayList<String>();
        for (SyvirelRideOffer ride : rides) {
            // Each row is the departure time in the device's 12- or 24-hour setting, two spaces,
            // the start place, " - ", and the destination place.
            texts.add(DateFormat.getTimeFormat(this).format(ride.getDepartureDate()) + "  " + place(ride.getStartWaypoint()) + " - "
                    + place(ride.getDestinationWaypoint()));
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
        // The count picks the plural form and also fills the text, so zero rides still give a
        // message, in the locale's form for zero.
        message.setText(getResources().getQuantityString(R.plurals.syvirel_sdk_ride_section_title, rides.size(), rides.size()));
    }

    @Override
    public void dataUpdateError(SyvirelAPIException e) {
        // The cast selects the Throwable overload, so both error kinds share one message path;
        // without it the call would recurse into itself.
        dataUpdateError((Throwable) e);
    }

    @Override
    public void dataUpdateError(Throwable e) {
        message.setText(getController().getUIErrorText(e));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the ride's identifier is passed, under the extra key the detail base activity
        // reads.
        startActivity(new Intent(this, NaviSyvirelRideDetailsActivity.class).putExtra(SyvirelBaseRideOfferDetailActivity.INTENT_EXTRA_RIDE_ID,
                rides.get(position).getIdent()));
    }

    @Override
    public void refreshView() {
        dataUpdated();
    }

    @Override
    public boolean isUserSpecificActivity() {
        return true;
    }
}

/*
 * Shows one ride offer's passengers in the shared list layout and lets the driver start navigation
 * along the ride. The base activity loads the ride and reports through dataBeingUpdated,
 * dataUpdated and the two dataUpdateError overloads. dataUpdated copies the passengers into a
 * local list that both the shown names and the click handler index into, so a row position matches
 * the match it opens. refreshView reruns dataUpdated.
 */
package com.rentatec.navigator_select.hmi.syvirel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.sdk.activity.SyvirelBaseRideOfferDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A ride offer (extra INTENT_EXTRA_RIDE_ID): its accepted passengers, each opening their details, and
 * the start of the navigation along the ride, through their pick-ups and drop-offs.
 */
public class NaviSyvirelRideDetailsActivity extends SyvirelBaseRideOfferDetailActivity implements AdapterView.OnItemClickListener {

    private TextView message;
    private ListView list;
    private Button button;
    /**
     * Kept in step with the adapter: row i shows passengers.get(i), and onItemClick relies on
     * that.
     */
    private final List<SyvirelRideMatch> passengers = new ArrayList<SyvirelRideMatch>();

    /** The ride is read anew each time its details open: passengers may have been accepted since it was last read. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getController().invalidateData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screens_list;
    }

    @Override
    protected void bindViews() {
        setTitle(R.string.syvirel_sdk_ride_title);
        message = (TextView) findViewById(R.id.message);
        list = (ListView) findViewById(android.R.id.list);
        button = (Button) findViewById(R.id.button);
        message.setText(R.string.TXT_PLEASE_WAIT);
    }

    @Override
    protected void bindActions() {
        list.setOnItemClickListener(this);
        button.setText(R.string.destination_navigate);
        // The shared list layout's button is labelled for navigation and made visible here;
        // performStartNavigation comes from the base activity.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performStartNavigation();
            }
        });
    }

    @Override
    public void dataBeingUpdated() {
        message.setText(R.string.TXT_PLEASE_WAIT);
    }

    @Override
    public void dataUpdated() {
        passengers.clear();
        // A null passenger list leaves the local list empty, so the screen shows no rows instead
        // of failing.
        if (getPassengers() != null) {
            passengers.addAll(getPassengers());
        }
        List<String> names = new ArrayList<String>();
        for (SyvirelRideMatch match : passengers) {
            // A match without a searching user still gets a row with an empty name, so positions
            // stay aligned with passengers.
            names.add(match.getRideSearchUser() != null ? match.getRideSearchUser().getName() : "");
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        // With the ride known, the message counts the passengers, e.g. two accepted fill the
        // passengers text with 2; a null ride offer shows the missing-ride text even when the list
        // is empty.
        message.setText(getRideOffer() != null ? getString(R.string.syvirel_passengers, passengers.size()) : getString(R.string.syvirel_ride_missing));
    }

    @Override
    public void dataUpdateError(SyvirelAPIException e) {
        // Both error overloads show the same no-network text, whatever the cause.
        message.setText(R.string.TXT_ALERT_NO_NETWORK);
    }

    @Override
    public void dataUpdateError(Throwable e) {
        message.setText(R.string.TXT_ALERT_NO_NETWORK);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, NaviSyvirelRidePassengerDetails.class);
        // The match itself, not an id, goes in as the ride_match extra, which requires it to be
        // Serializable or Parcelable.
        intent.putExtra("ride_match", passengers.get(position));
        startActivity(intent);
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

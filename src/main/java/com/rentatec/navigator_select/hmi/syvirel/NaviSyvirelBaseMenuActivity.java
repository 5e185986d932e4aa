/*
 * Builds the carpool menu and refreshes it whenever the screen resumes, the user logs out or the
 * SDK asks for a refresh. showState reads the login state, sets the message and the two switches,
 * and picks the matching pair of option and screen arrays. onItemClick opens the screen at the
 * tapped index, or asks for confirmation before logging out when the entry is null. The switch
 * listeners write straight to the SDK settings. Requests are written only while the user is logged
 * in.
 */
package com.rentatec.navigator_select.hmi.syvirel;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

import java.util.ArrayList;
import java.util.List;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.sdk.activity.SyvirelBaseMenuActivity;

/**
 * The carpool menu: who is logged in, whether ride requests are received and carpooling joins the
 * navigation, and the carpool screens: log in or register, else rides, vehicles, price, live
 * position and log out.
 */
public class NaviSyvirelBaseMenuActivity extends SyvirelBaseMenuActivity implements AdapterView.OnItemClickListener {

    /**
     * Each options array is parallel to its screens array: position n in the list opens the class
     * at index n.
     */
    private static final int[] LOGGED_OUT_OPTIONS = { R.string.syvirel_sdk_menu_option_login, R.string.syvirel_sdk_menu_option_register };
    private static final Class<?>[] LOGGED_OUT_SCREENS = { NaviSyvirelLoginActivity.class, NaviSyvirelRegisterActivity.class };
    private static final int[] LOGGED_IN_OPTIONS = { R.string.syvirel_sdk_menu_option_rides, R.string.syvirel_sdk_menu_option_vehicles,
            R.string.syvirel_sdk_menu_option_price, R.string.syvirel_sdk_menu_option_live_position, R.string.syvirel_sdk_menu_option_logout };
    /**
     * The null entry belongs to "log out", which onItemClick handles with a confirmation dialog
     * instead of a screen.
     */
    private static final Class<?>[] LOGGED_IN_SCREENS = { NaviSyvirelRideOfferListActivity.class, NaviSyvirelVehicleListActivity.class,
            NaviSyvirelMileagePriceActivity.class, NaviSyvirelLocationSharingActivity.class, null };

    private TextView message;
    private Switch requests;
    private Switch integration;
    private ListView list;
    /**
     * Replaced in showState together with the adapter, so onItemClick always indexes the array
     * that matches the listed options.
     */
    private Class<?>[] screens;

    @Override
    protected int getLayoutId() {
        return R.layout.syvirel_menu;
    }

    @Override
    protected void bindViews() {
        // bindActions sets listeners on these views, so it needs bindViews to have run first.
        setTitle(R.string.syvirel_sdk_menu_title);
        message = (TextView) findViewById(R.id.message);
        requests = (Switch) findViewById(R.id.toggle);
        integration = (Switch) findViewById(R.id.toggle_2);
        list = (ListView) findViewById(android.R.id.list);
    }

    @Override
    protected void bindActions() {
        requests.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // showState's setChecked also fires this listener; while logged out the switch is
                // hidden, and this guard keeps the forced false from being written.
                if (isUserLoggedIn()) {
                    setCarpoolRequestsEnabled(isChecked);
                }
            }
        });
        integration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch shows the inverse of the SDK's "disabled" flag, so the value is
                // negated in both directions.
                setSyvirelIntegrationDisabled(!isChecked);
            }
        });
        list.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showState();
    }

    private void showState() {
        boolean loggedIn = isUserLoggedIn();
        SyvirelUserProfile user = loggedIn ? getLoggedInUser() : null;
        // The name is shown only when a profile is available; otherwise the logged-out text
        // appears.
        message.setText(loggedIn && user != null ? getString(R.string.syvirel_logged_in, user.getName()) : getString(R.string.syvirel_logged_out));
        requests.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        requests.setChecked(loggedIn && isCarpoolRequestsEnabled());
        integration.setChecked(!isSyvirelIntegrationDisabled());
        int[] options = loggedIn ? LOGGED_IN_OPTIONS : LOGGED_OUT_OPTIONS;
        screens = loggedIn ? LOGGED_IN_SCREENS : LOGGED_OUT_SCREENS;
        List<String> texts = new ArrayList<String>();
        for (int option : options) {
            texts.add(getString(option));
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
    }

    /** Opens the screen of the option; log out asks first. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (screens[position] != null) {
            startActivity(new Intent(this, screens[position]));
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.syvirel_sdk_logout_title).setMessage(R.string.syvirel_sdk_logout_text)
                .setPositiveButton(R.string.syvirel_sdk_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The menu switches to the logged-out options when userLoggedOut calls
                        // back.
                        performLogout();
                    }
                }).setNegativeButton(R.string.syvirel_sdk_btn_no, null).show();
    }

    @Override
    public void userLoggedOut() {
        showState();
    }

    @Override
    public void refreshView() {
        showState();
    }

    @Override
    public boolean isUserSpecificActivity() {
        return false;
    }
}

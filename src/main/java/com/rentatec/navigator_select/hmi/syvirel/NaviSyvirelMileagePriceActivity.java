/*
 * Lets the user pick either the mileage price or a free ride for their rides. The choice is stored
 * through the SDK and shown by refreshView. The static options helper fills the screen's
 * single-choice list and is also used by the live-position screen.
 */
package com.rentatec.navigator_select.hmi.syvirel;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

import org.syvirel.sdk.activity.SyvirelBaseMileagePriceActivity;
import org.syvirel.sdk.core.SyvirelSDKController;

/**
 * The price of the user's rides: the mileage price or a free ride.
 */
public class NaviSyvirelMileagePriceActivity extends SyvirelBaseMileagePriceActivity implements AdapterView.OnItemClickListener {

    private TextView message;
    private ListView list;

    /** The screen's list, showing the two options of which one is chosen. */
    static ListView options(Activity screen, int first, int second) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_single_choice, new String[] { screen.getString(first),
                screen.getString(second) }));
        return list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screens_list;
    }

    @Override
    protected void bindViews() {
        setTitle(R.string.syvirel_sdk_price_title);
        message = (TextView) findViewById(R.id.message);
        list = options(this, R.string.syvirel_sdk_price_option_flincprice_title, R.string.syvirel_sdk_price_option_freeride_title);
    }

    @Override
    protected void bindActions() {
        list.setOnItemClickListener(this);
        // Shows the stored choice as soon as the listener is in place.
        refreshView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 selects the mileage price and position 1 a free ride; saveUserContext runs
        // after each change, before the view is redrawn.
        setSyvirelPrice(position == 0);
        SyvirelSDKController.getInstance().saveUserContext();
        refreshView();
    }

    @Override
    public void refreshView() {
        // Always checks one of the two rows, so the list never shows no choice.
        list.setItemChecked(isSyvirelPrice() ? 0 : 1, true);
        message.setText(isSyvirelPrice() ? R.string.syvirel_sdk_price_option_flincprice_text : R.string.syvirel_sdk_price_option_freeride_text);
    }

    @Override
    public boolean isUserSpecificActivity() {
        return true;
    }
}

package com.rentatec.navigator_select.hmi.syvirel;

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

    @Override
    protected int getLayoutId() {
        return R.layout.screens_list;
    }

    @Override
    protected void bindViews() {
        setTitle(R.string.syvirel_sdk_price_title);
        message = (TextView) findViewById(R.id.message);
        list = (ListView) findViewById(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, new String[] {
                getString(R.string.syvirel_sdk_price_option_flincprice_title), getString(R.string.syvirel_sdk_price_option_freeride_title) }));
    }

    @Override
    protected void bindActions() {
        list.setOnItemClickListener(this);
        refreshView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSyvirelPrice(position == 0);
        SyvirelSDKController.getInstance().saveUserContext();
        refreshView();
    }

    @Override
    public void refreshView() {
        list.setItemChecked(isSyvirelPrice() ? 0 : 1, true);
        message.setText(isSyvirelPrice() ? R.string.syvirel_sdk_price_option_flincprice_text : R.string.syvirel_sdk_price_option_freeride_text);
    }

    @Override
    public boolean isUserSpecificActivity() {
        return true;
    }
}

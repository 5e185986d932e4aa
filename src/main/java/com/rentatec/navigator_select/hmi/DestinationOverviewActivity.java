package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.util.CustomItem;
import com.rentatec.navigator_select.util.LocationFormatter;
import com.rentatec.nk.iface.NK_ILocation;

import java.util.ArrayList;

/**
 * A chosen destination (extra "location", a serialized kernel location): its name and address,
 * the button that starts the navigation there (or adds it as a stop of the running route, for the
 * add-interim actions), and the list of its special features with their details.
 */
public class DestinationOverviewActivity extends NavigatorBaseActivity implements DestinationOverviewListFragment.ItemClickListener {

    public BaseAdapter adapter;
    private final ArrayList<CustomItem> specialFeatures = new ArrayList<CustomItem>();
    private byte[] location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        adapter = new ArrayAdapter<CustomItem>(this, android.R.layout.simple_list_item_1, specialFeatures);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_destination_overview);
        setToolbarTitle(R.string.title_destination);
        NaviApp app = (NaviApp) getApplication();
        location = getIntent().getByteArrayExtra("location");
        NK_ILocation destination = location != null ? app.deserializeLocation(location) : null;
        TextView name = (TextView) findViewById(R.id.title);
        TextView address = (TextView) findViewById(R.id.text);
        Button navigate = (Button) findViewById(R.id.button);
        if (destination == null) {
            address.setText(R.string.navigation_no_destination);
            navigate.setEnabled(false);
            return;
        }
        name.setText(destination.getPoiName());
        address.setText(LocationFormatter.format(destination, true));
        final boolean interim = isInterimAction(getIntent().getAction());
        navigate.setText(interim ? R.string.destination_add_interim : R.string.destination_navigate);
        navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DestinationOverviewActivity.this, NavigationActivity.class);
                if (interim) {
                    intent.setAction(NavigationActivity.ACTION_ADD_INTERIM);
                }
                intent.putExtra("location", location);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new DestinationOverviewListFragment()).commit();
        }
    }

    private static boolean isInterimAction(String action) {
        return "android.intent.action.rentatec.VIEW_DST_ON_MAP_ADD_ITERIM".equals(action)
                || NavigationActivity.ACTION_ADD_INTERIM.equals(action)
                || "android.intent.action.rentatec.ACTION_SEARCH_NEARBY_LOCATION_INTERIM".equals(action);
    }

    public ArrayList<CustomItem> getSpecialFeaturesList() {
        return specialFeatures;
    }

    /** Shows the details of a special feature in place of the list. */
    @Override
    public void onItemClicked(CustomItem item) {
        DestinationOverviewDetailsFragment details = new DestinationOverviewDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("item", item);
        arguments.putParcelable("weather_item", item);
        details.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, details).addToBackStack(null).commit();
    }
}

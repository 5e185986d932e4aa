/*
 * Deserializes the location bytes from the intent and fills the name, address and navigate button.
 * It also builds a list of special features, which DestinationOverviewListFragment shows through
 * the public adapter. The public-transport entry is added at once when the destination has
 * coordinates; a weather entry is fetched on a worker thread and inserted on top when it arrives.
 * Clicks in the list come back through onItemClicked, which opens the departure time, or the
 * weather details as a screen or as a fragment in place of the list.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.mmr.DepartureTimeActivity;
import com.rentatec.navigator_select.hmi.weather.WeatherDetailsScreenActivity;
import com.rentatec.navigator_select.hmi.weather.WeatherFormatter;
import com.rentatec.navigator_select.hmi.weather.WeatherLocationItem;
import com.rentatec.navigator_select.http.chromium.ChromiumRequest;
import com.rentatec.navigator_select.http.chromium.ChromiumResult;
import com.rentatec.navigator_select.http.chromium.ChromiumSession;
import com.rentatec.navigator_select.service.zipxml.ZipXmlParser;
import com.rentatec.navigator_select.util.CustomItem;
import com.rentatec.navigator_select.util.LocationFormatter;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ILocation;

import org.apache.http.impl.client.DefaultHttpClient;

import java.util.ArrayList;

/**
 * A chosen destination (extra "location", a serialized kernel location): its name and address,
 * the button that starts the navigation there (or adds it as a stop of the running route, for the
 * add-interim actions), and the list of its special features (the weather there, a trip there by
 * public transport) with their details.
 */
public class DestinationOverviewActivity extends NavigatorBaseActivity implements DestinationOverviewListFragment.ItemClickListener {

    /**
     * Wraps specialFeatures, so changes to that list appear only after notifyDataSetChanged.
     */
    public BaseAdapter adapter;
    /**
     * Display order: the weather, once loaded, at index 0, then public transport.
     */
    private final ArrayList<CustomItem> specialFeatures = new ArrayList<CustomItem>();
    /**
     * Kept as raw bytes so it can be passed on unchanged to the navigation and departure-time
     * screens.
     */
    private byte[] location;
    private String city;
    private NK_Coordinates coordinates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the adapter already exists when super.onCreate
        // restores a list fragment that may reach it.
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
        // Without a usable destination the button stays disabled and no list fragment is added, so
        // city and coordinates stay null.
        if (destination == null) {
            address.setText(R.string.navigation_no_destination);
            navigate.setEnabled(false);
            return;
        }
        name.setText(destination.getPoiName());
        address.setText(LocationFormatter.format(destination, true));
        // Decided once here; the click handler captures the value.
        final boolean interim = isInterimAction(getIntent().getAction());
        navigate.setText(interim ? R.string.destination_add_interim : R.string.destination_navigate);
        navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DestinationOverviewActivity.this, NavigationActivity.class);
                if (interim) {
                    // Navigation gets the same bytes either way; only the action makes it add a
                    // stop instead of replacing the destination.
                    intent.setAction(NavigationActivity.ACTION_ADD_INTERIM);
                }
                intent.putExtra("location", location);
                startActivity(intent);
                // RESULT_OK lets the screen that opened this one close as well.
                setResult(RESULT_OK);
                finish();
            }
        });
        // After recreation the fragment manager restores the list fragment itself, so it is added
        // only on the first create.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new DestinationOverviewListFragment()).commit();
        }
        // The weather details get the city name, falling back to the POI name when the destination
        // has none.
        city = TextUtils.isEmpty(destination.getCityName()) ? destination.getPoiName() : destination.getCityName();
        coordinates = destination.getCoordinates();
        // Both features need coordinates, so without them the list stays empty.
        if (coordinates != null) {
            specialFeatures.add(new PublicTransportItem(getString(R.string.title_multimodal)));
            loadWeather();
        }
    }

    /** Asks the content server for the weather at the destination; it joins the special features on top. */
    private void loadWeather() {
        // The temperature unit from the user's settings is sent with the request and used again
        // for the title.
        final ChromiumRequest request = new ChromiumRequest("weather").addParam("lat", String.valueOf(coordinates.getLatitude()))
                .addParam("lon", String.valueOf(coordinates.getLongitude()))
                .addParam("unit", WeatherFormatter.getInstance(this).getTemperatureUnit());
        final NaviApp app = (NaviApp) getApplication();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChromiumResult result = new ChromiumSession(new DefaultHttpClient(), app).get2(request);
                WeatherLocationItem found = null;
                try {
                    // Any exception from parsing the answer or building the item leaves found
                    // null, and then no weather entry appears.
                    found = result.isOk() ? WeatherLocationItem.fromResult(new ZipXmlParser().parse(result.getResult())) : null;
                } catch (Exception e) {
                    // an answer that cannot be read shows no weather
                }
                // Copied into a final local so the UI-thread runnable can capture it.
                final WeatherLocationItem weather = found;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list changes only on the UI thread, and not once the screen is
                        // finishing.
                        if (weather != null && !isFinishing()) {
                            WeatherFormatter formatter = WeatherFormatter.getInstance(DestinationOverviewActivity.this);
                            weather.setTitle(getString(R.string.destination_weather, weather.getCurrent_temp(), formatter.getTemperatureUnit(),
                                    formatter.getWeatherDescription(weather.getWeather_code())));
                            // Index 0 puts the weather above the public-transport entry added in
                            // onCreate.
                            specialFeatures.add(0, weather);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }, "Weather").start();
    }

    private static boolean isInterimAction(String action) {
        return "android.intent.action.rentatec.VIEW_DST_ON_MAP_ADD_ITERIM".equals(action)
                || NavigationActivity.ACTION_ADD_INTERIM.equals(action)
                || "android.intent.action.rentatec.ACTION_SEARCH_NEARBY_LOCATION_INTERIM".equals(action);
    }

    public ArrayList<CustomItem> getSpecialFeaturesList() {
        return specialFeatures;
    }

    /**
     * Public transport asks for the departure time of a trip to the destination. The details of
     * the weather show on their own screen, on a large screen in place of the list.
     */
    @Override
    public void onItemClicked(CustomItem item) {
        // Any item that is not public transport is handled as the weather item.
        if (item.getType() == PublicTransportItem.TYPE) {
            startActivity(new Intent(this, DepartureTimeActivity.class).putExtra("location", location));
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putParcelable("item", item);
        arguments.putParcelable("weather_item", item);
        arguments.putString("city", city);
        // coordinates is not null here, because items are only added to the list when the
        // destination has coordinates.
        arguments.putFloat("latitude", coordinates.getLatitude());
        arguments.putFloat("longitude", coordinates.getLongitude());
        // On a large screen the details fragment replaces the list in the same container and goes
        // on the back stack, so back returns to the list.
        if (!NaviApp.largeScreen) {
            startActivity(new Intent(this, WeatherDetailsScreenActivity.class).putExtras(arguments));
            return;
        }
        DestinationOverviewDetailsFragment details = new DestinationOverviewDetailsFragment();
        details.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, details).addToBackStack(null).commit();
    }

    /** The special feature that plans a trip to the destination by public transport. */
    public static final class PublicTransportItem extends CustomItem {

        /**
         * Compared with getType in onItemClicked to tell this item from the weather.
         */
        static final int TYPE = 3;

        public static final Parcelable.Creator<PublicTransportItem> CREATOR = new Parcelable.Creator<PublicTransportItem>() {
            @Override
            public PublicTransportItem createFromParcel(Parcel source) {
                // Only the title travels in the parcel; the constructor sets the type again.
                return new PublicTransportItem(source.readString());
            }

            @Override
            public PublicTransportItem[] newArray(int size) {
                return new PublicTransportItem[size];
            }
        };

        PublicTransportItem(String title) {
            setType(TYPE);
            setTitle(title);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the title alone, matching CREATOR, which reads one string.
            dest.writeString(getTitle());
        }
    }
}

/*
 * Fills a weather detail screen from a bundle. populate reads a location weather item, coordinates
 * and a city name, shows the current conditions in a header, and binds the remaining days to the
 * list through the adapter below. The adapter and both click listeners are created with the
 * object, but they read the fields only when called, and populate sets those fields, so it must
 * run before the list is shown or tapped. The first day item feeds the header and list rows begin
 * at the second item. Tapping any row or the logo view opens a web view activity with a forecast
 * page for the stored coordinates and city.
 */
package com.rentatec.navigator_select.util.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.WebViewActivity;
import com.rentatec.navigator_select.hmi.weather.WeatherDayItem;
import com.rentatec.navigator_select.hmi.weather.WeatherFormatter;
import com.rentatec.navigator_select.hmi.weather.WeatherLocationItem;
import com.rentatec.navigator_select.util.image.ImageDirectories;
import com.rentatec.navigator_select.util.image.ImageManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Controller for handling of weather details.
 */
public final class WeatherDetailsController {

    ////////////////////////////////////////////////////////////////////////////////////
    //members
    ////////////////////////////////////////////////////////////////////////////////////

    private Context context;
    /**
     * Either the whole screen layout or one that already contains the header views; populate looks
     * up the list, the logo and possibly the header inside it.
     */
    private View rootView;
    private LayoutInflater layoutInflater;

    private WeatherFormatter weatherFormatter;

    /**
     * Index 0 is today's entry and is shown in the header (its rain chance is read there, so the
     * list must hold at least one item); the adapter shows entries from index 1 on.
     */
    private List<WeatherDayItem> dayItems;
    private WeatherLocationItem weatherItem;
    /**
     * Latitude, longitude and city name are kept only for building the forecast URL in the click
     * listeners.
     */
    private float latitude;
    private float longitude;
    private String cityName;

    private ListView listView;

    ////////////////////////////////////////////////////////////////////////////////////
    //constructor and methods
    ////////////////////////////////////////////////////////////////////////////////////

    public WeatherDetailsController(final Context context, final View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    /**
     * Fill the view with data.
     *
     * @param data Bundle the data bundle. Required data parameters are weather item, latitude,
     *             longitude and city name.
     */
    public final void populate(final Bundle data) {
        //initialization
        layoutInflater = LayoutInflater.from(context);
        weatherFormatter = WeatherFormatter.getInstance(context);

        //get values
        weatherItem = data.getParcelable("weather_item");
        // Bundle.getFloat returns 0 for a missing key, so a bundle without coordinates yields a
        // page for 0,0.
        latitude = data.getFloat("latitude");
        longitude = data.getFloat("longitude");
        cityName = data.getString("city");

        //get list
        dayItems = weatherItem.getDayItemsList();
        listView = (ListView) rootView.findViewById(R.id.weatherListView);

        //create header and footer
        View header = rootView;
        // When the root view already contains the header's image view, the root itself serves as
        // the header. Otherwise separate header and footer layouts are inflated and attached to
        // the list, which has to happen before setAdapter below.
        if (rootView.findViewById(R.id.weatherImage) == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            header = inflater.inflate(R.layout.weather_details_header, listView, false);
            final View footer = inflater.inflate(R.layout.weather_details_footer, listView, false);
            listView.addHeaderView(header);
            listView.addFooterView(footer);
        }

        //load current weather
        final String weatherCode = weatherItem.getWeather_code();
        final ImageView weatherImage = (ImageView) header.findViewById(R.id.weatherImage);
        // The empty-string test cannot throw on null, and both tests together send any null or
        // empty code to the placeholder branch. With a code, the _2x image is loaded and the text
        // joins the current temperature, a degree sign, the unit and the description.
        if (!"".equals(weatherCode) && weatherCode != null) {
            ImageManager.setImageFromFile(weatherImage, NaviApp.getDataPath() + File.separator + ImageDirectories.drawableDirectory + File.separator + weatherCode + "_2x" + ".gmn", context.getResources());

            ((TextView) header.findViewById(R.id.weatherDescription)).setText((weatherItem.getCurrent_temp() + "\u00B0 " + weatherFormatter.getTemperatureUnit() + " " + weatherFormatter.getWeatherDescription(weatherCode)));
            ((TextView) header.findViewById(R.id.precipitationText)).setText(context.getResources().getString(R.string.TXT_WIDGET_WEATHER_CHANCE_FOR_RAIN) + " "
                + ((dayItems.get(0).getChance_of_rain() + "%")));
        } else {
            // Without a code only the placeholder image is shown; the description and rain texts
            // keep whatever the layout holds.
            ImageManager.setImageFromFile(weatherImage, NaviApp.getDataPath() + File.separator + ImageDirectories.drawableDirectory + "no_weather" + ".gmn", context.getResources());
            weatherImage.setVisibility(View.VISIBLE);
        }

        //load forecast
        final ImageView forecaImage = (ImageView) rootView.findViewById(R.id.forecaImage);
        forecaImage.setOnClickListener(forecastImageClickListener);

        //listeners
        listView.setOnItemClickListener(forecastItemClickListener);
        listView.setAdapter(forecastAdapter);
        // A transparent cache color hint keeps the list from drawing a solid background behind
        // rows while scrolling.
        listView.setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
    }

    ////////////////////////////////////////////////////////////////////////////////////
    //listeners
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * Forecast item click listener to open the Foreca link when tapping on a day in the list.
     */
    private AdapterView.OnItemClickListener forecastItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // The tapped position is not used, so every row opens the same page. Only the city
            // name is URL-encoded; the coordinates are appended as float text.
            final String url = "http://foreca.mobi/?lat=" + latitude + "&lon=" + longitude + "&name=" + Uri.encode(cityName);
            final Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url_param", url);
            // The row variant asks the web view to show the URL; the logo listener does not set
            // this extra.
            intent.putExtra("display_url", true);
            context.startActivity(intent);
        }
    };

    /**
     * Listener to open Foreca link when clicking the Foreca logo.
     */
    private View.OnClickListener forecastImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final String url = "http://foreca.mobi/?lat=" + latitude + "&lon=" + longitude + "&name=" + Uri.encode(cityName);
            final Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url_param", url);
            context.startActivity(intent);
        }
    };

    /**
     * Adapter for providing weather data to the list.
     */
    private BaseAdapter forecastAdapter = new BaseAdapter() {
        public int getCount() {
            // One fewer than the list size because the first entry is shown in the header; for 5
            // items the list shows 4 rows.
            return (dayItems != null) ? dayItems.size() - 1 : 0;
        }

        public Object getItem(final int position) {
            // Adapter position 0 maps to dayItems index 1, matching the offset in getCount.
            return (dayItems != null) ? dayItems.get(position + 1) : null;
        }

        public long getItemId(final int position) {
            // Ids use the same offset, so each id equals the dayItems index of the row.
            return (long) (position + 1);
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Recycled rows are reused as they are; every view below is set again on each call, so
            // content from another day does not remain.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.text_image_extra_text_list_item, null);
            }

            final WeatherDayItem weatherDayItem = dayItems.get(position + 1);
            final String weatherCode = weatherDayItem.getWeather_code();

            final TextView text = (TextView) convertView.findViewById(R.id.text);

            Calendar now = Calendar.getInstance();
            // The weekday label comes from today's date, not from the item: position 0 is
            // tomorrow. If today is Monday, position 0 yields "Tue" in an English locale.
            now.add(Calendar.DATE, 1 + position);
            final Date date = now.getTime();
            final SimpleDateFormat format = new SimpleDateFormat("E");
            final String dateString = format.format(date);
            text.setText(dateString);

            final ImageView image = (ImageView) convertView.findViewById(R.id.image);
            final TextView extraText = (TextView) convertView.findViewById(R.id.text_extra);

            // Same null-or-empty rule as the header. Rows use the normal-size image and the day's
            // high temperature, and a missing code clears the extra text.
            if (!"".equals(weatherCode) && weatherCode != null) {
                ImageManager.setImageFromFile(image, NaviApp.getDataPath() + File.separator + ImageDirectories.drawableDirectory + File.separator + weatherCode + ".gmn", context.getResources());
                image.setVisibility(View.VISIBLE);

                extraText.setText(weatherDayItem.getHi_temp() + "\u00B0 " + weatherFormatter.getTemperatureUnit() + " "
                        + weatherFormatter.getWeatherDescription(weatherCode));
            } else {
                ImageManager.setImageFromFile(image,  NaviApp.getDataPath() + File.separator + ImageDirectories.drawableDirectory + "no_weather" + ".gmn", context.getResources());
                image.setVisibility(View.VISIBLE);
                extraText.setText("");
            }

            return convertView;
        }
    };
}

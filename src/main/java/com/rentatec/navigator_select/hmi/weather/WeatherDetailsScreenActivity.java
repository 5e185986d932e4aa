/*
 * Shows the current weather for one location in a header, with a list of the following days below
 * it. onCreate reads the WeatherLocationItem, city name and coordinates from the intent extras,
 * then populateViews fills the header and binds the list to dayAdapter. dayAdapter skips the first
 * day entry, which the header already covers. Tapping a row or the logo opens WebViewActivity on a
 * forecast page built from the coordinates and city. onResume and onPause start and stop the NMEA
 * recorder while GPS is active.
 */
package com.rentatec.navigator_select.hmi.weather;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.hmi.WebViewActivity;
import com.rentatec.navigator_select.util.NmeaRecorder;
import com.rentatec.navigator_select.util.image.ImageDirectories;
import com.rentatec.navigator_select.util.image.ImageManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This Activity will populate the weather details screen with backend data
 */
public class WeatherDetailsScreenActivity extends NavigatorBaseActivity
{
	private WeatherFormatter formatter;
	private WeatherLocationItem weatherItem;
	private List<WeatherDayItem> dayItems;
	private LayoutInflater inflater;
	private ListView listView;
	private NaviApp app;
	private String cityName;
	private float latitude;
	private float longitude;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_details);
		
		// retrieve the application instance
		app = (NaviApp) getApplication();
		
		// obtain a layout inflater
		this.inflater = LayoutInflater.from(this);
		
		// get the weather formatter, will be used later to format the days
		this.formatter = WeatherFormatter.getInstance(this);

		// get the WeatherItem from the Intent
		weatherItem = (WeatherLocationItem) getIntent().getExtras().get("weather_item");
		cityName = (String) getIntent().getExtras().get("city");
		// getFloatExtra gives 0 when an extra is missing, so the coordinates then read 0,0.
		latitude = getIntent().getFloatExtra("latitude",0);
		longitude = getIntent().getFloatExtra("longitude",0);

		// dayAdapter and the header share this list. Entry 0 is today, and entries from 1 on fill
		// the list rows.
		dayItems = weatherItem.getDayItemsList();

		populateViews();
	}

	/**
	 * This will populate the view elements
	 */
	private void populateViews() {
		setToolbarTitle(cityName);

		// get and set the weather
		String code = weatherItem.getWeather_code();

		ImageView weatherImage = ((ImageView) findViewById(R.id.weatherImage));
		TextView weatherDescription = ((TextView) findViewById(R.id.weatherDescription));

		// With a weather code, the header shows the "<code>_2x.gmn" image and a line built as
		// "<current temp>° <unit> <description>". The rain text takes today's entry,
		// dayItems.get(0). For example, a value of "40" gives "<label> 40%".
		if (!"".equals(code) && code != null) {
			ImageManager.setImageFromFile(weatherImage, NaviApp.getDataPath() + File.separator + ImageDirectories.drawableDirectory + code + "_2x.gmn", getResources());
			weatherDescription.setText(weatherItem.getCurrent_temp() + "° " + this.formatter.getTemperatureUnit() + " " + this.formatter.getWeatherDescription(code));
			TextView weatherPercentRainnText = ((TextView) findViewById(R.id.precipitationText));
			weatherPercentRainnText.setText(getResources().getString(R.string.TXT_WIDGET_WEATHER_CHANCE_FOR_RAIN) + ' ' + dayItems.get(0).getChance_of_rain()+'%');
		} else {
			// Without a code, the header shows the no_weather image and leaves the description and
			// rain text as they are.
			ImageManager.setImageFromFile(weatherImage, NaviApp.getDataPath() + File.separator + ImageDirectories.drawableDirectory + "no_weather_2x.gmn", getResources());
			weatherImage.setVisibility(View.VISIBLE);
		}

		// handle click on foreca logo
		ImageView forecaLogo = (ImageView) findViewById(R.id.forecaImage);
		forecaLogo.setOnClickListener(forecaClickListener);

		// let's set the adapter to populate our list view with days
		this.listView = ((ListView) findViewById(R.id.weatherListView));
		this.listView.setOnItemClickListener(itemClickListener);
		this.listView.setAdapter(dayAdapter);
		this.listView.setCacheColorHint( getResources().getColor(android.R.color.transparent) );
	}
	
	/**
	 * @brief This is an Adapter implementation that will provide the items for the weather list
	 */
	private BaseAdapter dayAdapter = new BaseAdapter()
	{
		// Returns the index into dayItems rather than the row, so row 0 gets id 1.
		@Override
		public long getItemId(int position) {
			// skip the first item
			position = position+1;
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			// Uses the same +1 offset as getView, so row n returns dayItems entry n+1.
			return null != dayItems ? dayItems.get(position+1) : null;
		}
		
		/**
		 * @brief Returns a View for given position so that the list appears as a day one.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View viewRow;
			
			// re-use the convertView
			if (null != convertView)
			{
				viewRow = convertView;
		    }
			else
			{
				// create new View
				viewRow = inflater.inflate(R.layout.text_image_extra_text_list_item, null);
			}
			
			WeatherDayItem current = dayItems.get(position+1);
			String image_code = current.getWeather_code();
			
			TextView textView = (TextView) viewRow.findViewById(R.id.text);
			
			
			// Row n is labelled n+1 days from today. Row 0 gets tomorrow's short weekday name from
			// pattern "E" in the default locale, for example "Mon".
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, (position + 1)); // start with tomorrow
			Date date = cal.getTime();
			
			String output = new SimpleDateFormat("E").format(date);
			textView.setText(output);
			
			ImageView imageView = (ImageView) viewRow.findViewById(R.id.image);
			TextView extraTextView = (TextView) viewRow.findViewById(R.id.text_extra);
			
			//system error image fallback, should not occur
			if("".equals(image_code) || image_code == null) {
				ImageManager.setImageFromFile(imageView, NaviApp.getDataPath() + File.separator + ImageDirectories.drawableDirectory + "no_weather.gmn", getResources());
				extraTextView.setText("");
				imageView.setVisibility(View.VISIBLE);
			} else {
				ImageManager.setImageFromFile(imageView, NaviApp.getDataPath() + File.separator + ImageDirectories.drawableDirectory + image_code + ".gmn", getResources());
				imageView.setVisibility(View.VISIBLE);
				extraTextView.setText(current.getHi_temp() + "° " + formatter.getTemperatureUnit() + " " + formatter.getWeatherDescription(image_code));
			}
			
			return viewRow;
		}
		
		@Override
		public int getCount() {
			// The row count is one less than the list size because entry 0 appears in the header.
			// A null list gives 0 rows.
			return null != dayItems ? dayItems.size()-1 : 0;
		}
	};
	
	/**
	 * Simple listener for item click
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
			
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The position is not used, so every row opens the same page. Uri.encode
			// percent-encodes the city name; for example, a space becomes %20. The display_url
			// extra is sent only from here, not from the logo listener.
			String url = "http://foreca.mobi/?lat=" + latitude + "&lon="+ longitude + "&name=" + Uri.encode(cityName);
			
			Intent webViewIntent = new Intent(WeatherDetailsScreenActivity.this, WebViewActivity.class);
			webViewIntent.putExtra("url_param", url);
			webViewIntent.putExtra("display_url", true);
			
			startActivity(webViewIntent);
		}
	};
	
	/**
	 * Listener to handle Click Event on the foreca logo
	 */
	private OnClickListener forecaClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Builds the same URL as the row listener but sends no display_url extra.
			String url = "http://foreca.mobi/?lat=" + latitude + "&lon="+ longitude + "&name=" + Uri.encode(cityName);
			
			Intent webViewIntent = new Intent(WeatherDetailsScreenActivity.this, WebViewActivity.class);
			webViewIntent.putExtra("url_param", url);
			startActivity(webViewIntent);		
		}
	};



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout is inflated again so it picks up resources for the new configuration.
		// populateViews must run again because the old view references and listeners belong to the
		// discarded views.
		setContentView(R.layout.weather_details);
		populateViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The recorder starts only if GPS is active and it is not already recording. onPause stops
		// it under the matching condition.
		if(!NmeaRecorder.recording && app.isGpsActive())
			app.getNmeaRecorder().start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(app.isGpsActive() && NmeaRecorder.recording)
			app.getNmeaRecorder().stop();
	}
}

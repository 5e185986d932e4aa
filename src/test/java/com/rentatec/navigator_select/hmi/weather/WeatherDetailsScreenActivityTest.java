/*
 * Stores the temperature unit setting and hands the details screen a weather item with a current
 * temperature, a weather code and two days, then checks the description text the screen shows.
 */
package com.rentatec.navigator_select.hmi.weather;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The weather at a destination: the current temperature in the unit set, and the weather the
 * symbol code stands for.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailsScreenActivityTest {

    @Test
    public void showsTheTemperatureInTheUnitSetAndTheWeatherOfItsCode() {
        // commit, not apply, so the value is written before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("temperature_unit", "2").commit();
        WeatherLocationItem weather = new WeatherLocationItem();
        weather.setCurrent_temp("68");
        weather.setWeather_code("d320");
        WeatherDayItem today = new WeatherDayItem();
        today.setWeather_code("d320");
        weather.addDayItem(today);
        WeatherDayItem tomorrow = new WeatherDayItem();
        tomorrow.setWeather_code("d000");
        weather.addDayItem(tomorrow);

        // setup takes the activity through create, start and resume with the intent's extras, so
        // the views are filled when it returns.
        WeatherDetailsScreenActivity activity = Robolectric.buildActivity(WeatherDetailsScreenActivity.class,
                new Intent().putExtra("weather_item", weather).putExtra("city", "Berlin")).setup().get();

        // With unit "2" the stored 68 is shown unchanged, followed by the degree and F signs and
        // then the weather word for the current code.
        assertEquals("68° F Rain", ((TextView) activity.findViewById(R.id.weatherDescription)).getText().toString());
    }
}

/*
 * Decimal-degree form with one signed field each for latitude and longitude, filled with five
 * decimals and read back through parse.
 */
package com.rentatec.navigator_select.hmi.coordinatesInput;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.rentatec.navigator_select.R;

import java.util.Locale;

/**
 * Coordinates in decimal degrees, negative for south and west.
 */
public class DecimalCoordinatesViewer extends CoordinatesViewer {

    private EditText latitude;
    private EditText longitude;

    public DecimalCoordinatesViewer(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected void createFields() {
        // Clearing first means a repeated start() replaces the rows instead of stacking a second
        // pair.
        root.removeAllViews();
        latitude = addField(addRow(activity.getString(R.string.coordinates_latitude)), "0.00000", true);
        longitude = addField(addRow(activity.getString(R.string.coordinates_longitude)), "0.00000", true);
    }

    @Override
    protected void show(float lat, float lon) {
        // Locale.US keeps a dot as the separator whatever the device locale, so 48.1371 shows as
        // "48.13710". parse reads that back and also accepts a comma.
        latitude.setText(String.format(Locale.US, "%.5f", lat));
        longitude.setText(String.format(Locale.US, "%.5f", lon));
    }

    @Override
    public float getLatitude() {
        return parse(latitude);
    }

    @Override
    public float getLongitude() {
        return parse(longitude);
    }
}

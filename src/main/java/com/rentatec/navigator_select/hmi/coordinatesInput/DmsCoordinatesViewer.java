/*
 * Degree, minute and second form in which each axis gets a row with a hemisphere toggle and three
 * unsigned fields. show splits the absolute value into whole degrees, whole minutes and seconds
 * rounded to hundredths, and checks the toggle for negative values. value adds the parts back and
 * negates the sum when the toggle is checked. The arrays and toggles are filled by createFields,
 * so they must exist before show or the getters run.
 */
package com.rentatec.navigator_select.hmi.coordinatesInput;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.rentatec.navigator_select.R;

/**
 * Coordinates in degrees, minutes and seconds, each with its hemisphere (N/S, E/W) on a toggle.
 */
public class DmsCoordinatesViewer extends CoordinatesViewer {

    /**
     * Index 0 holds degrees, 1 minutes and 2 seconds, matching the hints set in addFields.
     */
    private final EditText[] latitude = new EditText[3];
    private final EditText[] longitude = new EditText[3];
    /**
     * Checked means south for latitude; the west toggle works the same for longitude. Unchecked
     * means north or east.
     */
    private ToggleButton south;
    private ToggleButton west;

    public DmsCoordinatesViewer(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected void createFields() {
        root.removeAllViews();
        south = addFields(activity.getString(R.string.coordinates_latitude), latitude, R.string.TXT_DRC_NORTH, R.string.TXT_DRC_SOUTH);
        west = addFields(activity.getString(R.string.coordinates_longitude), longitude, R.string.TXT_DRC_EAST, R.string.TXT_DRC_WEST);
    }

    private ToggleButton addFields(String label, EditText[] fields, int positive, int negative) {
        LinearLayout row = addRow(label);
        ToggleButton hemisphere = new ToggleButton(activity);
        hemisphere.setTextOff(activity.getString(positive));
        hemisphere.setTextOn(activity.getString(negative));
        // Starts unchecked, so an untouched toggle reads as north or east.
        hemisphere.setChecked(false);
        row.addView(hemisphere);
        fields[0] = addField(row, "\u00b0", false);
        fields[1] = addField(row, "'", false);
        fields[2] = addField(row, "\"", false);
        return hemisphere;
    }

    @Override
    protected void show(float lat, float lon) {
        show(lat, latitude, south);
        show(lon, longitude, west);
    }

    private static void show(float value, EditText[] fields, ToggleButton negative) {
        // The sign lives only in the toggle; zero counts as north or east.
        negative.setChecked(value < 0);
        double abs = Math.abs(value);
        // Trace for -48.1375: the toggle is checked and abs is 48.1375. That gives 48 degrees and
        // about 8.25 minutes, so the minute field shows 8. The remaining 0.25 minute times 60 is
        // 15 seconds.
        int degrees = (int) abs;
        double minutes = (abs - degrees) * 60;
        fields[0].setText(String.valueOf(degrees));
        fields[1].setText(String.valueOf((int) minutes));
        // Multiplying by 100, rounding and dividing by 100f keeps two decimals and absorbs float
        // noise, so about 14.99999 shows as "15.0".
        fields[2].setText(String.valueOf(Math.round((minutes - (int) minutes) * 60 * 100) / 100f));
    }

    private static float value(EditText[] fields, ToggleButton negative) {
        // Trace: 48, 8 and 15 give 48 + 0.13333 + 0.00417 = 48.1375. Blank fields count as 0, and
        // the parts are added as entered, so 90 minutes adds 1.5 degrees.
        float degrees = parse(fields[0]) + parse(fields[1]) / 60f + parse(fields[2]) / 3600f;
        return negative.isChecked() ? -degrees : degrees;
    }

    @Override
    public float getLatitude() {
        return value(latitude, south);
    }

    @Override
    public float getLongitude() {
        return value(longitude, west);
    }
}

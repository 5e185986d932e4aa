/*
 * Base of a coordinate entry form built in code inside a LinearLayout. start() has the subclass
 * create its fields through addRow and addField, then fills them from the app's current position.
 * getLatitude and getLongitude read the texts back as signed degrees, and stop() hides the soft
 * keyboard. The passed view must be a LinearLayout, since the constructor casts it.
 */
package com.rentatec.navigator_select.hmi.coordinatesInput;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.nk.iface.NK_Coordinates;

/**
 * Entry of a latitude and a longitude in the fields it adds to its view; the subclasses give the
 * fields and turn their texts into degrees. It starts with the current position.
 */
public abstract class CoordinatesViewer {

    protected final Activity activity;
    /**
     * Rows are appended here in the order addRow is called, each as a label followed by its
     * horizontal row.
     */
    protected final LinearLayout root;

    public CoordinatesViewer(Activity activity, View view) {
        this.activity = activity;
        this.root = (LinearLayout) view;
    }

    /** Builds the fields and fills them with the current position, if known. */
    public void start() {
        // createFields has to run before show, because show writes into the fields it creates. A
        // null position leaves the fields empty, with only their hints showing.
        createFields();
        NK_Coordinates position = ((NaviApp) activity.getApplication()).getCurrentCoordinates();
        if (position != null) {
            show(position.getLatitude(), position.getLongitude());
        }
    }

    /** Closes the keyboard. */
    public void stop() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the window token of the form's root, so it closes a keyboard opened from any of
            // its fields.
            imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
        }
    }

    public abstract float getLatitude();

    public abstract float getLongitude();

    protected abstract void createFields();

    protected abstract void show(float latitude, float longitude);

    protected EditText addField(LinearLayout row, String hint, boolean signed) {
        EditText field = new EditText(activity);
        field.setHint(hint);
        // Opens a numeric keyboard with a decimal point. A minus key is allowed only for signed
        // fields, so unsigned fields take their sign from elsewhere.
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | (signed ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
        // Width 0 with weight 1 makes all fields of one row share the width left over after any
        // wrap-content views in it.
        row.addView(field, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return field;
    }

    protected LinearLayout addRow(String label) {
        TextView title = new TextView(activity);
        title.setText(label);
        root.addView(title);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(row);
        return row;
    }

    protected static float parse(EditText field) {
        try {
            // A comma is taken as the decimal point, so "12,5" gives 12.5. An empty, lone "-" or
            // otherwise unparseable text gives 0f instead of an error, so a blank field counts as
            // zero.
            return Float.parseFloat(field.getText().toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}

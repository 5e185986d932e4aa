/*
 * Edits the vehicle held by the base activity, creating a new one or updating the existing one
 * according to isCreateOperation. onCreate calls super first, then fills the form from that
 * vehicle; it uses the fields right away, so the base must have run bindViews by then. The save
 * button writes the form back into the same vehicle object before asking the base to save it, and
 * the delete button asks the base to delete it. Success finishes the screen and failure shows the
 * controller's error text.
 */
package com.rentatec.navigator_select.hmi.syvirel;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.sdk.activity.SyvirelBaseVehicleCreateEditActivity;

/**
 * Adds a vehicle, or edits or deletes the one handed over (INTENT_EXTRA_VEHICLE_FOR_UPDATE): make,
 * model, colour, number plate and whether it is the default vehicle.
 */
public class NaviSyvirelVehicleCreateEditActivity extends SyvirelBaseVehicleCreateEditActivity {

    private EditText manufacturer;
    private EditText model;
    private EditText color;
    private EditText plate;
    private CheckBox standard;
    private TextView message;

    @Override
    protected int getLayoutId() {
        return R.layout.syvirel_vehicle;
    }

    @Override
    protected void bindViews() {
        manufacturer = (EditText) findViewById(R.id.manufacturer);
        model = (EditText) findViewById(R.id.model);
        color = (EditText) findViewById(R.id.color);
        plate = (EditText) findViewById(R.id.plate);
        standard = (CheckBox) findViewById(R.id.standard);
        message = (TextView) findViewById(R.id.message);
    }

    @Override
    protected void bindActions() {
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performSaveVehicle takes no argument, so the form is written into the base's
                // vehicle object before the call.
                SyvirelVehicle vehicle = getVehicle();
                // Empty fields are stored as null rather than "", e.g. a plate of only spaces is
                // saved as null.
                vehicle.setManufacturer(text(manufacturer));
                vehicle.setName(text(model));
                vehicle.setColor(text(color));
                vehicle.setLicensePlate(text(plate));
                vehicle.setDefaultVehicle(standard.isChecked());
                // The wait text stays until a callback runs: success finishes the screen and
                // failure replaces the text with the error.
                message.setText(R.string.TXT_PLEASE_WAIT);
                performSaveVehicle();
            }
        });
        findViewById(R.id.button_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is requested at once; its result comes back in vehicleDeleted or
                // vehicleDeletionFailed.
                performDeleteVehicle();
            }
        });
    }

    /** The field's text, null when it is empty. */
    private static String text(EditText field) {
        String text = field.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }

    /** Shows the vehicle handed over, once the base has taken it. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyvirelVehicle vehicle = getVehicle();
        setTitle(isCreateOperation() ? R.string.syvirel_sdk_vehicle_create_title : R.string.syvirel_sdk_vehicle_edit_title);
        manufacturer.setText(vehicle.getManufacturer());
        model.setText(vehicle.getName());
        color.setText(vehicle.getColor());
        plate.setText(vehicle.getLicensePlate());
        // Boolean.TRUE.equals makes a null default flag read as unchecked.
        standard.setChecked(Boolean.TRUE.equals(vehicle.getDefaultVehicle()));
        // A new vehicle has nothing to delete, so the delete button is hidden while creating.
        findViewById(R.id.button_2).setVisibility(isCreateOperation() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void vehicleSaved() {
        finish();
    }

    @Override
    public void vehicleSaveFailed(Throwable throwable) {
        message.setText(getController().getUIErrorText(throwable));
    }

    @Override
    public void vehicleDeleted() {
        finish();
    }

    @Override
    public void vehicleDeletionFailed(Throwable throwable) {
        message.setText(getController().getUIErrorText(throwable));
    }

    @Override
    public void refreshView() {
    }

    @Override
    public boolean isUserSpecificActivity() {
        return true;
    }
}

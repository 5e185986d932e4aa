/*
 * Shows the signed-in user's carpool vehicles as a list and opens the create/edit screen either
 * empty, from the button, or for a tapped vehicle. bindViews sets the message and list fields that
 * every data callback writes to. dataBeingUpdated, dataUpdated and the dataUpdateError overloads
 * report the load in the message view. dataUpdated copies the loaded vehicles into the vehicles
 * field in row order, so a tap's position picks the right vehicle. Coming back to the screen marks
 * the controller's data invalid.
 */
package com.rentatec.navigator_select.hmi.syvirel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

import java.util.ArrayList;
import java.util.List;

import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.sdk.activity.SyvirelBaseVehicleCreateEditActivity;
import org.syvirel.sdk.activity.SyvirelBaseVehicleListActivity;

/**
 * The user's vehicles; a vehicle opens it for editing, the button adds one.
 */
public class NaviSyvirelVehicleListActivity extends SyvirelBaseVehicleListActivity implements AdapterView.OnItemClickListener {

    private TextView message;
    private ListView list;
    /**
     * Held in the same order as the adapter rows, so a row position indexes straight into this
     * list.
     */
    private final List<SyvirelVehicle> vehicles = new ArrayList<SyvirelVehicle>();

    @Override
    protected int getLayoutId() {
        return R.layout.screens_list;
    }

    @Override
    protected void bindViews() {
        setTitle(R.string.syvirel_sdk_vehicle_overview_title);
        message = (TextView) findViewById(R.id.message);
        list = (ListView) findViewById(android.R.id.list);
        message.setText(R.string.TXT_PLEASE_WAIT);
    }

    @Override
    protected void bindActions() {
        list.setOnItemClickListener(this);
        Button button = (Button) findViewById(R.id.button);
        button.setText(R.string.syvirel_sdk_vehicle_overview_create_btn_title);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NaviSyvirelVehicleListActivity.this, NaviSyvirelVehicleCreateEditActivity.class));
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Marks the controller's data invalid whenever the user returns from another screen, such
        // as the create/edit screen.
        getController().invalidateData();
    }

    @Override
    public void dataBeingUpdated() {
        message.setText(R.string.TXT_PLEASE_WAIT);
    }

    @Override
    public void dataUpdated() {
        vehicles.clear();
        vehicles.addAll(getVehicles());
        List<String> texts = new ArrayList<String>();
        for (SyvirelVehicle vehicle : vehicles) {
            // Row text is the vehicle's UI string, then ", " and the plate when it has one; a null
            // plate appends nothing.
            texts.add(vehicle.toUIString() + (vehicle.getLicensePlate() != null ? ", " + vehicle.getLicensePlate() : ""));
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
        // An empty list shows the not-applicable text; otherwise the message is cleared so only
        // the rows show.
        message.setText(vehicles.isEmpty() ? getString(R.string.syvirel_sdk_vehicle_overview_not_applicable) : "");
    }

    @Override
    public void dataUpdateError(SyvirelAPIException e) {
        // The cast selects the Throwable overload, so both error kinds show the controller's error
        // text the same way.
        dataUpdateError((Throwable) e);
    }

    @Override
    public void dataUpdateError(Throwable e) {
        message.setText(getController().getUIErrorText(e));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is valid for vehicles because dataUpdated built the adapter's rows from
        // this list in the same order.
        startActivity(new Intent(this, NaviSyvirelVehicleCreateEditActivity.class).putExtra(
                SyvirelBaseVehicleCreateEditActivity.INTENT_EXTRA_VEHICLE_FOR_UPDATE, vehicles.get(position)));
    }

    @Override
    public void refreshView() {
        // Rebuilds the rows from getVehicles rather than reusing the current rows.
        dataUpdated();
    }

    @Override
    public boolean isUserSpecificActivity() {
        return true;
    }
}

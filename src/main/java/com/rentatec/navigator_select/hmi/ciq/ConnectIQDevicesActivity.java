/*
 * Lists the names of the Bluetooth devices paired with the phone in a plain one-line list. Nothing
 * is listed when there is no adapter, Bluetooth is off or the bonded set is null, so all three
 * cases end in the same "no devices" message. That message is the list's empty view.
 */
package com.rentatec.navigator_select.hmi.ciq;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The paired Bluetooth devices a Connect IQ watch app can run on; a note when there are none or
 * Bluetooth is off.
 */
public class ConnectIQDevicesActivity extends NavigatorBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_list);
        setToolbarTitle(R.string.title_connect_iq);
        List<String> devices = new ArrayList<String>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getBondedDevices is called once for the null check and again for the loop, so the loop
        // only runs when the first call returned a set.
        if (adapter != null && adapter.isEnabled() && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(device.getName());
            }
        }
        ((TextView) findViewById(R.id.message)).setText(R.string.connect_iq_no_devices);
        // The message text is set before it becomes the empty view. The list shows it only while
        // the adapter holds no names.
        ListView list = (ListView) findViewById(android.R.id.list);
        list.setEmptyView(findViewById(R.id.message));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, devices));
    }
}

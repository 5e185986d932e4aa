/*
 * Lists the navigation kernel's traffic messages as text rows, and opens a confirm screen with a
 * row's full text when that row is selected. onCreate puts a TrafficListFragment in the frame on
 * first creation and exposes the adapter through getAdapter. onResume refills the adapter from a
 * new snapshot each time the screen comes to the front. A change to the on-route option, made in
 * the preferences screen opened from the menu, therefore applies on return.
 */
package com.rentatec.navigator_select.hmi.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.ConfirmScreen;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ITrafficEvent;
import com.rentatec.nk.iface.NK_ITrafficManager;
import com.rentatec.nk.iface.NK_ITrafficMessage;
import com.rentatec.nk.iface.NK_ITrafficSnapshot;
import com.rentatec.nk.iface.NK_TrafficFilterType;

import java.util.ArrayList;

/**
 * The traffic messages of the kernel's current snapshot, one a row (only those on the route when
 * the option "traffic_on_route_only" is set); a tap shows the whole message. The menu opens the
 * list's options.
 */
public class ShowTrafficActivity extends NavigatorBaseActivity implements AdapterView.OnItemSelectedListener {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate because fragments restored during that call may already
        // ask for the adapter.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_frame_layout);
        setToolbarTitle(R.string.TXT_TRAFFIC_MESSAGES);
        // After a recreation the fragment manager restores the fragment itself; replacing it here
        // again would throw away that restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new TrafficListFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps rows from an earlier resume from being listed twice.
        adapter.clear();
        NK_ITrafficManager manager = NaviApp.getNaviKernel().getTrafficManager();
        NK_ITrafficSnapshot snapshot = manager.createTrafficSnapshot();
        // With the option set, the FILTER_PRESENT_COLLISIONS filter selects the messages from the
        // snapshot; otherwise every snapshot message is taken. A never-stored option reads as
        // false.
        NK_IObjectArray<NK_ITrafficMessage> messages = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("traffic_on_route_only", false)
                ? manager.getTrafficFilterFactory().createFilter(NK_TrafficFilterType.FILTER_PRESENT_COLLISIONS).getTrafficMessages(snapshot)
                : snapshot.getTrafficMessages();
        for (int i = 0; i < messages.getCount(); i++) {
            NK_ITrafficMessage message = messages.getArrayObject(i);
            // The row is the road number, a space, the street, ": ", from point, " - ", to point,
            // then each event description on its own line. Trimming removes the leading space left
            // by an empty road number, e.g. " Main St: X - Y" becomes "Main St: X - Y".
            StringBuilder text = new StringBuilder(message.getRoadNumber()).append(' ').append(message.getStreetName()).append(": ")
                    .append(message.getFromPoint()).append(" - ").append(message.getToPoint());
            NK_IObjectArray<NK_ITrafficEvent> events = message.getTrafficEvents();
            for (int j = 0; j < events.getCount(); j++) {
                text.append('\n').append(events.getArrayObject(j).getDescription());
            }
            adapter.add(text.toString().trim());
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ConfirmScreen.class);
        intent.putExtra("screen_title", getString(R.string.TXT_TRAFFIC_MESSAGES));
        // The selected position indexes the same adapter that built the rows, so the full row text
        // is passed on.
        intent.putExtra("text_message", adapter.getItem(position));
        intent.putExtra("show_back_button", true);
        startActivity(intent);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected matches to open the list preferences.
        menu.add(0, 1, 0, R.string.TXT_OPTIONS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, TrafficListPreferences.class));
            return true;
        }
        // Any other item is left to the base activity.
        return super.onOptionsItemSelected(item);
    }
}

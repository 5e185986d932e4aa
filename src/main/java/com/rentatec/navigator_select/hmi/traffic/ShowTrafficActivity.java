package com.rentatec.navigator_select.hmi.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.ConfirmScreen;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;

import java.util.ArrayList;

/**
 * The traffic messages, one a row; a tap shows the whole message. The menu opens the list's
 * options. The kernel's traffic interface hands out no messages here, so the list stays empty.
 */
public class ShowTrafficActivity extends NavigatorBaseActivity implements AdapterView.OnItemSelectedListener {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_frame_layout);
        setToolbarTitle(R.string.TXT_TRAFFIC_MESSAGES);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new TrafficListFragment()).commit();
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ConfirmScreen.class);
        intent.putExtra("screen_title", getString(R.string.TXT_TRAFFIC_MESSAGES));
        intent.putExtra("text_message", adapter.getItem(position));
        intent.putExtra("show_back_button", true);
        startActivity(intent);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.TXT_OPTIONS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, TrafficListPreferences.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

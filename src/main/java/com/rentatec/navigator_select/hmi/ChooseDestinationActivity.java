/*
 * Lists the locations inside the first parcelled search result and lets the user pick one. Labels
 * and locations are filled in the same order and only for non-null entries, so a row position
 * indexes both. A pick either returns the result item with its selection set, or opens the
 * destination overview and finishes with RESULT_OK once that overview does.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.util.LocationFormatter;
import com.rentatec.navigator_select.util.ParcelableResultItem;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ISearchResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the places a search result stands for (extra "items", the first item's locations) to
 * choose one. A chosen place opens its overview; for the nearby-search actions it is handed back
 * as the origin ("result_item") instead.
 */
public class ChooseDestinationActivity extends NavigatorBaseActivity implements AdapterView.OnItemClickListener {

    private NK_ISearchResultItem item;
    /**
     * Parallel to the adapter's labels: entry i is the location shown in row i.
     */
    private final List<NK_ILocation> locations = new ArrayList<NK_ILocation>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_list);
        setToolbarTitle(R.string.title_choose_destination);
        Parcelable[] items = getIntent().getParcelableArrayExtra("items");
        // Only the first parcelled item is used; a missing or empty array leaves item null, the
        // list empty and the message view shown.
        item = items != null && items.length > 0 ? ((ParcelableResultItem) items[0]).getResultItem() : null;
        List<String> labels = new ArrayList<String>();
        if (item != null) {
            NK_IObjectArray<NK_ILocation> found = item.getLocations();
            for (int i = 0; i < found.getCount(); i++) {
                NK_ILocation location = found.getArrayObject(i);
                // Null locations are skipped in both lists together, so labels and locations stay
                // aligned row by row.
                if (location != null) {
                    locations.add(location);
                    labels.add(LocationFormatter.format(location, true));
                }
            }
        }
        ListView list = (ListView) findViewById(android.R.id.list);
        list.setEmptyView(findViewById(R.id.message));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String action = getIntent().getAction();
        // startsWith covers all three nearby-search actions, plain, route and interim, which share
        // this prefix.
        if (action != null && action.startsWith("android.intent.action.rentatec.ACTION_SEARCH_NEARBY_LOCATION")) {
            item.setSelection(position);
            Intent result = new Intent();
            result.putExtra("result_item", new ParcelableResultItem(item));
            setResult(RESULT_OK, result);
            finish();
            return;
        }
        Intent intent = new Intent(this, DestinationOverviewActivity.class);
        intent.setAction(action);
        // The app serializes the location to bytes, because the overview reads extra "location" as
        // a byte array and deserializes it.
        intent.putExtra("location", ((NaviApp) getApplication()).serializeLocation(locations.get(position)));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed overview closes this list as well, passing RESULT_OK up; backing out of
        // the overview keeps the list open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}

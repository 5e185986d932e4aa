/*
 * Lets the user tick which top-level POI categories of the navigation kernel's catalog stay
 * enabled, and saves the unticked ones. onCreateView builds the list by skipping kernel-excluded
 * IDs, IDs in the "poi_category_selection_ignored" preference and names starting with "$". It then
 * fills mCatList, mCategoryIDs and mEnabledEntryIndices, which share one index. The checked state
 * starts from the "poi_category_selection_stored" preference and is changed by the row checkboxes
 * and by the select-all and unselect-all menu. The done button writes it back, applies the
 * selection in the app and closes the activity. NMEA recording is paused and resumed with the
 * fragment while GPS is active.
 */
package com.rentatec.navigator_select.hmi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.util.IconDrawables;
import com.rentatec.navigator_select.util.NmeaRecorder;
import com.rentatec.navigator_select.util.PoiCategoryFilter;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IPoiCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class POICategoriesMultiSelectFragment extends ListFragment {
    
    /**
     * Used both to store ID lists and to split them back. split treats it as a regular expression,
     * in which "%" has no special meaning.
     */
    public static final String CATEGORIES_SEPARATOR = "%%%";
    
    private final static int MENU_SELECT_ALL = Menu.FIRST;
    private final static int MENU_UNSELECT_ALL = Menu.FIRST + 1;

    private NaviApp mApp;
    /**
     * Checked state per row, indexed like mCatList and mCategoryIDs; true means the category is
     * enabled.
     */
    private boolean[] mEnabledEntryIndices;
    private List<NK_IPoiCategory> mCatList;
    private Button mDoneButton;
    private String[] mCategoryIDs;

    /**
     * Joins the strings with CATEGORIES_SEPARATOR: ["3","7"] gives "3%%%7", ["3"] gives "3", and
     * null or an empty list gives "".
     */
    protected static String join(ArrayList<String> strings) {
        if (strings != null) {
            final Iterator<String> iter = strings.iterator();
            if (iter.hasNext()) {
                // Concatenating with "" turns a null first element into the text "null" instead of
                // throwing.
                StringBuilder sb = new StringBuilder(iter.next() + "");
                while (iter.hasNext()) {
                    sb.append(CATEGORIES_SEPARATOR)
                    .append(iter.next());
                }
                return sb.toString();
            }
        }        
        return "";
    }
    
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.add(0, MENU_SELECT_ALL, 0, R.string.TXT_SELECT_ALL);
        menu.add(0, MENU_UNSELECT_ALL, 0, R.string.TXT_UNSELECT_ALL);

        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == MENU_SELECT_ALL) {
        for (int i = 0; i < mEnabledEntryIndices.length; i++) {
          mEnabledEntryIndices[i] = true;
        }
      } else if (item.getItemId() == MENU_UNSELECT_ALL) {
        for (int i = 0; i < mEnabledEntryIndices.length; i++) {
          mEnabledEntryIndices[i] = false;
        }
      }
      // Redraws the rows after any menu selection, so the checkboxes reflect the changed array.
      mProductAdapter.notifyDataSetChanged();

      return super.onOptionsItemSelected(item);
    }

    private BaseAdapter mProductAdapter = new BaseAdapter() {
        public final int getCount() {
            return mCatList.size();
        }

        public final Object getItem(int position) {
            return mCatList.get(position);
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.image_text_list_item_with_checkbox, null);
            }
            final NK_IPoiCategory category = mCatList.get(position);
            if(category != null) {
                ((TextView)convertView.findViewById(R.id.text)).setText(category.getName());
                
                ((ImageView) convertView.findViewById(R.id.image)).setImageDrawable(null);
                if(category.getIcon() != null) {
                    final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(IconDrawables.getDrawable(category.getIcon(), null, getActivity().getResources()));                   
                }
                
                final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                checkBox.setVisibility(View.VISIBLE);
                // Each bind reads the array, so a recycled checkbox matches its row. The done
                // button reads the array, not the views.
                checkBox.setChecked(mEnabledEntryIndices[position]);
                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                      // The click has already flipped the checkbox itself, so flipping the stored
                      // flag keeps the two equal.
                      mEnabledEntryIndices[position] = !mEnabledEntryIndices[position];
                      
                    }
                });
            }
            return convertView;
        }
    };
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        
        mApp = (NaviApp) getActivity().getApplication();
        
        setHasOptionsMenu(true);
        
        final String ignoredIds = PreferenceManager.getDefaultSharedPreferences(getActivity())
                                                .getString("poi_category_selection_ignored", "");
        
        final String[] ignoredIdsA = ignoredIds.split(CATEGORIES_SEPARATOR);
        
        final NK_IPoiCatalog poiCatalog = mApp.getNaviKernel().getPoiCatalog();
        final NK_IObjectArray<NK_IPoiCategory> catList = poiCatalog.getSubCategories(poiCatalog.getRootCategory());
        
        mCatList = new ArrayList<NK_IPoiCategory>();
        final List<String> ignoredIdsList = Arrays.asList(ignoredIdsA);
        
        for (int i = 0; i < catList.getCount(); i++) {
            final NK_IPoiCategory category = catList.getArrayObject(i);
            // Three filters apply: the kernel exclusion set, user-ignored IDs compared as strings,
            // and category names starting with "$".
            if (!PoiCategoryFilter.EXCLUDED_CATEGORY_IDS.contains(category.getIdentifier()) && 
                    !ignoredIdsList.contains(category.getIdentifier()+"") && !category.getName().startsWith("$")) {
                mCatList.add(category);
            }
        }
        
        //Setup and display all checkboxes
        final int countItems = mCatList.size();
        // IDs are kept as strings so they can be compared with the split preference values.
        mCategoryIDs = new String[countItems];
        for(int i=0; i<countItems; i++) {
            mCategoryIDs[i] = mCatList.get(i).getIdentifier()+"";
        }
        mEnabledEntryIndices = new boolean[countItems];
        // Must run after both arrays are sized to countItems, because it fills
        // mEnabledEntryIndices by index.
        restoreCheckedEntries();

        final View view = inflater.inflate(R.layout.map_manager, container, false);
        
        // The adapter reads mCatList, so it is set only after the list is built.
        setListAdapter(mProductAdapter);
        
        final Button cancelButton = (Button)view.findViewById(R.id.cancel_btn);
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
        mDoneButton = (Button)view.findViewById(R.id.download_btn);
        mDoneButton.setText(R.string.TXT_READY);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Collects the IDs of unchecked rows, which restoreCheckedEntries later reads back
                // as excluded.
                final ArrayList<String> selectedIds = new ArrayList<String>();
                
                for(int i=0; i<mCategoryIDs.length; i++) {
                    if (!mEnabledEntryIndices[i]) {
                        selectedIds.add(mCategoryIDs[i]);
                    }
                }
                // With every row checked this gives "", which restoreCheckedEntries reads as all
                // checked, so the round trip holds.
                final String categoryIdsString = join(selectedIds);
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // apply() updates the in-memory preferences at once, before the app applies the
                // selection.
                sharedPreferences.edit().putString("poi_category_selection_stored", categoryIdsString).apply();
                
                mApp.applyPoiCategorySelection();
                getActivity().finish();
            }
        });
        
        return view;
    }
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //disable list divider
        getListView().setDivider(null);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Stops NMEA recording while the screen is paused, but only if GPS is active and a
        // recording is running.
        if ((true == mApp.isGpsActive()) && (true == NmeaRecorder.recording)) {
            mApp.getNmeaRecorder().stop();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Restarts recording on return when GPS is active and no recording is running.
        if ((false == NmeaRecorder.recording) && (true == mApp.isGpsActive())) {
            mApp.getNmeaRecorder().start();
        }
    }
    
    private void restoreCheckedEntries() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final String excludedCategoryIds = sharedPreferences.getString("poi_category_selection_stored", "");
        // With no stored value, every category starts checked.
        if ("".equals(excludedCategoryIds)) {
            for (int i = 0; i < mCategoryIDs.length; i++) {
                mEnabledEntryIndices[i] = true;
            }
        } else {
            final String[] excludedCategoryIdsArray = excludedCategoryIds.split(CATEGORIES_SEPARATOR);

            if (excludedCategoryIdsArray != null && excludedCategoryIdsArray.length > 0) {
                final List<String> excludedCategoryIdList = Arrays.asList(excludedCategoryIdsArray);

                // Example: the stored value "5%%%9" and IDs ["5","7","9"] give [false, true,
                // false]. Any ID not in the stored list starts checked, including categories added
                // since it was saved.
                for (int i = 0; i < mCategoryIDs.length; i++) {
                    if (excludedCategoryIdList.contains(mCategoryIDs[i]))
                        mEnabledEntryIndices[i] = false;
                    else
                        mEnabledEntryIndices[i] = true;
                }
            }
        }
    }
    
}

package com.rentatec.navigator_select.hmi.coordinatesInput;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentatec.navigator_select.R;

/**
 * Lets the user choose how to enter coordinates; the choice opens the entry page of that form in
 * the same place (argument "coords_type").
 */
public class CoordinatesFragment extends ListFragment {

    public enum CoordinatesType {
        TYPE_DMS("dms"), TYPE_DEC_DEGREES("dec");

        private final String key;

        CoordinatesType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /** The type of a key; decimal degrees for an unknown key. */
        public static CoordinatesType fromKey(String key) {
            return TYPE_DMS.key.equals(key) ? TYPE_DMS : TYPE_DEC_DEGREES;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new String[] {
                getString(R.string.coordinates_type_dms), getString(R.string.coordinates_type_decimal) }));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Fragment details = new CoordinatesDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("coords_type", CoordinatesType.values()[position].getKey());
        details.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(((View) getView().getParent()).getId(), details)
                .addToBackStack(null).commit();
    }
}

/*
 * Search screen that pairs a text field with a FoursquareSearchListFragment in R.id.fragment.
 * Every edit of the field is forwarded to the fragment through SocialSearchListFragment. The
 * search mode extra is copied into the fragment's arguments, with check-in as the default.
 * setSearchTerm is not called from here.
 */
package com.rentatec.navigator_select.hmi.foursquare;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;

/**
 * Foursquare venues near the position: a search field over the venue list (extra
 * "foursquare.search.mode" picks check-in, explore, trending or specials).
 */
public class SocialFragmentActivity extends NavigatorBaseActivity implements TextWatcher {

    /** A list page that follows the search field. */
    public interface SocialSearchListFragment {
        /**
         * Receives the whole current text after each edit, not just the changed part.
         */
        void onSearchTextChanged(String searchTerm);

        void setSearchTerm(String searchTerm);
    }

    private SocialSearchListFragment list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_search_list);
        setToolbarTitle(R.string.title_foursquare);
        // After a recreation the fragment manager restores the existing fragment, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            FoursquareSearchListFragment fragment = new FoursquareSearchListFragment();
            Bundle arguments = new Bundle();
            arguments.putInt(FoursquareSearchListFragment.SEARCH_MODE,
                    getIntent().getIntExtra(FoursquareSearchListFragment.SEARCH_MODE, FoursquareSearchListFragment.SEARCH_MODE_CHECKIN));
            fragment.setArguments(arguments);
            // commitNow attaches the fragment before the next line's lookup. With commit() that
            // lookup would return null on first creation.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitNow();
        }
        // Whatever fragment sits in R.id.fragment must implement SocialSearchListFragment, or this
        // cast throws ClassCastException.
        list = (SocialSearchListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        ((EditText) findViewById(R.id.input)).addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Only this callback is used; the other two TextWatcher methods are left empty.
        list.onSearchTextChanged(text.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

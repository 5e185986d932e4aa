/*
 * Hosts a LocationSearchFragment in free-text mode, passing it the starting text from the intent.
 */
package com.rentatec.navigator_select.hmi;

import android.os.Bundle;

import com.rentatec.navigator_select.R;

/**
 * Searches addresses and places by free text; "free_text_address" is the text to start with.
 */
public class FreeTextSearchActivity extends NavigatorBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_frame_layout);
        setToolbarTitle(R.string.title_search);
        // Added only on the first create; after recreation the fragment manager restores the
        // fragment with its arguments. A missing free_text_address passes null as the text.
        if (savedInstanceState == null) {
            LocationSearchFragment fragment = new LocationSearchFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("mode", LocationSearchFragment.MODE_FREE_TEXT);
            arguments.putString("text", getIntent().getStringExtra("free_text_address"));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        }
    }
}

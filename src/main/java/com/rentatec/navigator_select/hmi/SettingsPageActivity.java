/*
 * Hosts one preference page per subclass. The subclass names the preference XML and the toolbar
 * title, and onCreate puts a PageFragment with that XML into the single frame layout.
 */
package com.rentatec.navigator_select.hmi;

import android.os.Bundle;
import android.support.v4.preference.PreferenceFragment;

import com.rentatec.navigator_select.R;

/**
 * Base of the screens that show one page of preferences from an XML resource.
 */
public abstract class SettingsPageActivity extends NavigatorBaseActivity {

    /** The page shown: the preference XML given by its "preferences" argument. */
    public static class PageFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Expects the arguments set in onCreate below; a PageFragment created without them has
            // nothing to read the resource from.
            addPreferencesFromResource(getArguments().getInt("preferences"));
        }
    }

    /**
     * The preference XML resource to show.
     */
    protected abstract int getPreferencesResource();

    protected abstract int getTitleResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_frame_layout);
        setToolbarTitle(getTitleResource());
        // After recreation the fragment manager restores the page, so adding one again would stack
        // a second copy.
        if (savedInstanceState == null) {
            PageFragment page = new PageFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("preferences", getPreferencesResource());
            page.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, page).commit();
        }
        // Set up front, so leaving by any route reports OK to the caller.
        setResult(RESULT_OK);
    }
}

package com.rentatec.navigator_select.hmi.settings;

import android.support.v4.app.Fragment;

/**
 * Told by a settings page that it has nothing to show, so its tab can be dropped.
 */
public interface FragmentEmptyListener {

    void onViewEmpty(Fragment fragment);
}

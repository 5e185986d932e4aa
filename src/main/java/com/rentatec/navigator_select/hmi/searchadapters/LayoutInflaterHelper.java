package com.rentatec.navigator_select.hmi.searchadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentatec.navigator_select.hmi.NaviApp;

/**
 * Inflates the app's layouts with the application's inflater, for adapters that hold no context.
 */
public final class LayoutInflaterHelper {

    public static View inflate(int layoutId, ViewGroup root) {
        return inflate(layoutId, root, root != null);
    }

    public static View inflate(int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(NaviApp.getAppContext()).inflate(layoutId, root, attachToRoot);
    }
}

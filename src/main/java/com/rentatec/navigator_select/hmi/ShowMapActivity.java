/*
 * Shows the kernel map centred on the current position, with touch, zoom buttons and a button that
 * recentres on the position. setUpMap does the map binding and is static so other screens with the
 * screens_map layout can share it. The map fragment is registered with the app while the screen
 * lives and unregistered in onDestroy. Menu items go to the shared map menu helper first.
 */
package com.rentatec.navigator_select.hmi;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.widget.MapTouchListener;
import com.rentatec.navigator_select.util.CommonMapMenuHelper;
import com.rentatec.navigator_select.util.fragments.NaviMapFragment;
import com.rentatec.nk.iface.NK_Coordinates;

/**
 * The map around the current position, to browse with touch and the zoom buttons; its menu holds
 * the volume and the settings.
 */
public class ShowMapActivity extends NavigatorBaseActivity {

    protected NaviApp app;
    protected NaviMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_map);
        setToolbarTitle(R.string.title_map);
        app = (NaviApp) getApplication();
        // Starts centred on the position at zoom level 3.
        mapFragment = setUpMap(this, app.getCurrentCoordinates(), 3);
        findViewById(R.id.show_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position again on each tap, so the map returns to where the user is
                // now.
                mapFragment.zoomToCoordinates(app.getCurrentCoordinates());
            }
        });
        // Paired with the unregister call in onDestroy.
        app.registerMapFragment(mapFragment);
    }

    /**
     * Binds the map of the screens_map layout to the kernel, centred on the position at the zoom
     * level, with touch and the zoom buttons.
     */
    public static NaviMapFragment setUpMap(NavigatorBaseActivity activity, NK_Coordinates center, int zoomLevel) {
        // Needs a layout that holds map_fragment, zoom_in and zoom_out; it reads them from the
        // activity's current layout.
        NaviMapFragment map = (NaviMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        map.initCommonParams(NaviApp.getNaviKernel(), center, zoomLevel);
        map.setOnTouchListener(new MapTouchListener(NaviApp.getNaviKernel(), 3));
        map.getMapTouchListener().setContext(activity);
        map.setZoomButtons((ImageView) activity.findViewById(R.id.zoom_in), (ImageView) activity.findViewById(R.id.zoom_out));
        return map;
    }

    @Override
    protected void onDestroy() {
        // Guards against a destroy that comes before onCreate set both fields.
        if (app != null && mapFragment != null) {
            app.unregisterMapFragment(mapFragment);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.screens_map_menu, menu);
        // The shared map menu is added before any items the base class adds.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper handles the map menu items; anything it returns false for goes to the base
        // class.
        return CommonMapMenuHelper.handleMenuItem(item, this, null) || super.onOptionsItemSelected(item);
    }
}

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
        mapFragment = (NaviMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        mapFragment.initCommonParams(NaviApp.getNaviKernel(), app.getCurrentCoordinates(), 3);
        mapFragment.setOnTouchListener(new MapTouchListener(NaviApp.getNaviKernel(), 3));
        mapFragment.getMapTouchListener().setContext(this);
        mapFragment.setZoomButtons((ImageView) findViewById(R.id.zoom_in), (ImageView) findViewById(R.id.zoom_out));
        findViewById(R.id.show_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapFragment.zoomToCoordinates(app.getCurrentCoordinates());
            }
        });
        app.registerMapFragment(mapFragment);
    }

    @Override
    protected void onDestroy() {
        if (app != null && mapFragment != null) {
            app.unregisterMapFragment(mapFragment);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.screens_map_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return CommonMapMenuHelper.handleMenuItem(item, this, null) || super.onOptionsItemSelected(item);
    }
}

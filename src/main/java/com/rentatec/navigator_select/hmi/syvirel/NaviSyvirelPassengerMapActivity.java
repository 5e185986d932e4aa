/*
 * Shows a passenger's pick-up and drop-off points on the map. The points come from the intent's
 * "match_coords" bundle and are drawn as image display elements in the kernel's drawing engine.
 * The element ids are kept in pins so that onDestroy can remove them from the shared display
 * manager. Without a pick-up point the status line shows the no-destination text.
 */
package com.rentatec.navigator_select.hmi.syvirel;

import android.os.Bundle;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.hmi.ShowMapActivity;
import com.rentatec.navigator_select.util.GeoUtil;
import com.rentatec.navigator_select.util.fragments.NaviMapFragment;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IDisplayElementsManager;
import com.rentatec.nk.iface.NK_INaviKernel;

import org.syvirel.common.map.GeoCoordinate;

import java.io.File;

/**
 * A passenger's pick-up and drop-off on the map (extra "match_coords": "depart_coords" and
 * "dest_coords"), each marked with a flag.
 */
public class NaviSyvirelPassengerMapActivity extends NavigatorBaseActivity {

    /**
     * Ids of the departure and destination flags, where -1 means that no flag was drawn.
     */
    private final int[] pins = { -1, -1 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_map);
        setToolbarTitle(R.string.title_map);
        NK_INaviKernel kernel = NaviApp.getNaviKernel();
        Bundle coordinates = getIntent().getBundleExtra("match_coords");
        // A missing bundle leaves both points null, and drawFlag then draws nothing.
        NK_Coordinates depart = coordinates != null ? GeoUtil.toNkCoordinates((GeoCoordinate) coordinates.getSerializable("depart_coords")) : null;
        NK_Coordinates destination = coordinates != null ? GeoUtil.toNkCoordinates((GeoCoordinate) coordinates.getSerializable("dest_coords")) : null;
        // The map is centred on the departure point.
        NaviMapFragment map = ShowMapActivity.setUpMap(this, depart, 5);
        NK_IDisplayElementsManager elements = kernel.getDrawingEngine().getDisplayElementsManager();
        pins[0] = drawFlag(elements, depart, "flag_departure.png");
        pins[1] = drawFlag(elements, destination, "flag_destination.png");
        ((TextView) findViewById(R.id.status)).setText(depart == null ? getString(R.string.navigation_no_destination) : "");
        map.redraw();
    }

    private int drawFlag(NK_IDisplayElementsManager elements, NK_Coordinates position, String image) {
        if (position == null) {
            return -1;
        }
        // The element is described in XML with longitude before latitude and an image file from
        // the app's files directory; the returned id is what removeDisplayElement takes.
        return elements.addDisplayElement("<DisplayElement><Type>image</Type><Visible>true</Visible><ZOrder>2</ZOrder>"
                + "<AnchorOffset>0,100</AnchorOffset><Path>" + getFilesDir() + File.separator + image + "</Path><Coordinates>"
                + position.getLongitude() + "," + position.getLatitude() + "</Coordinates></DisplayElement>");
    }

    @Override
    protected void onDestroy() {
        NK_INaviKernel kernel = NaviApp.getNaviKernel();
        for (int pin : pins) {
            // The kernel is looked up again here and skipped if it is gone, so the removal never
            // runs against a null kernel.
            if (pin != -1 && kernel != null) {
                kernel.getDrawingEngine().getDisplayElementsManager().removeDisplayElement(pin);
            }
        }
        super.onDestroy();
    }
}

/*
 * start creates a worker HandlerThread, and requestUpdate posts fetches to it, so start must come
 * first or every request is ignored. Each fetch goes through FuelPriceLoader.fetch on the worker.
 * The result is dropped if the fuel type has changed meanwhile or the activity is finishing;
 * otherwise it replaces the map's price boxes and goes to the listeners on the worker thread. The
 * ids of the drawn elements are shared between the worker and the caller's thread, so every access
 * locks on that list. stop and onBackPressed both remove the boxes.
 */
package com.rentatec.navigator_select.hmi.fuelLive;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IDisplayElementsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the fuel prices of the map area on a worker thread and marks each station on the map with
 * a price box: the "down" box for prices at or below the area's median, the "up" box above it.
 */
public class FuelLiveManager {

    private final Activity activity;
    /**
     * Copy-on-write lets listeners be added or removed from another thread while the worker
     * iterates over them.
     */
    private final List<FuelContentListener> listeners = new CopyOnWriteArrayList<FuelContentListener>();
    /**
     * Holds the ids the display manager returned for the drawn boxes; they are the only handle for
     * hiding or removing those boxes later.
     */
    private final List<Integer> elementIds = new ArrayList<Integer>();
    private HandlerThread thread;
    private Handler handler;
    private NaviApp app;
    private int fuelType = FuelTypes.FIRST_SEARCH_TYPE;
    /**
     * Besides toggling existing boxes, this value sets the initial visibility of boxes drawn
     * later.
     */
    private boolean boxesVisible = true;

    public FuelLiveManager(Activity activity) {
        this.activity = activity;
    }

    public void setFuelType(int fuelType) {
        this.fuelType = fuelType;
    }

    public void addResultListener(FuelContentListener listener) {
        listeners.add(listener);
    }

    public void removeResultListener(FuelContentListener listener) {
        listeners.remove(listener);
    }

    public void start(NaviApp app) {
        this.app = app;
        thread = new HandlerThread("FuelLiveManager");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void stop(NaviApp app) {
        if (thread != null) {
            thread.quit();
            thread = null;
            handler = null;
        }
        removeBoxes();
    }

    /** Loads the prices of the fuel type within the radius (meters) of the map centre. */
    public void requestUpdate(final int type, final NK_Coordinates center, final float radius) {
        // The type is recorded even when the request is then dropped. A fetch already running for
        // another type therefore discards its result.
        fuelType = type;
        if (handler == null || center == null) {
            return;
        }
        // Clears queued requests so only the latest one waits. A fetch already executing is not
        // interrupted.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<FuelPricesResultItem> items = FuelPriceLoader.fetch(app, type, center, radius);
                if (items == null) {
                    // A failed fetch is treated as an empty result: the old boxes are removed and
                    // listeners receive an empty list.
                    items = new ArrayList<FuelPricesResultItem>();
                }
                if (type != fuelType || activity.isFinishing()) {
                    return;
                }
                showBoxes(items);
                for (FuelContentListener listener : listeners) {
                    listener.onResultReceived(type, items);
                }
            }
        });
    }

    public void setFuelPriceBoxesVisible(boolean visible) {
        boxesVisible = visible;
        NK_IDisplayElementsManager manager = getDisplayElementsManager();
        if (manager == null) {
            return;
        }
        synchronized (elementIds) {
            for (int id : elementIds) {
                manager.setVisibility(id, visible);
            }
        }
    }

    /** Leaving the map drops pending requests and the boxes. */
    public void onBackPressed() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        removeBoxes();
    }

    private void showBoxes(List<FuelPricesResultItem> items) {
        // Each result replaces, rather than adds to, the previous boxes.
        removeBoxes();
        NK_IDisplayElementsManager manager = getDisplayElementsManager();
        if (manager == null || items.isEmpty()) {
            return;
        }
        float[] sorted = new float[items.size()];
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = items.get(i).getPrice();
        }
        Arrays.sort(sorted);
        // Takes the upper middle element for even counts. For example, prices 1.50, 1.60, 1.70 and
        // 1.80 give index 4/2 = 2, so the median is 1.70: three stations get the down pin and 1.80
        // gets the up pin. A single station is always its own median and gets the down pin.
        float median = sorted[sorted.length / 2];
        String filesDir = app.getFilesDir() + File.separator;
        synchronized (elementIds) {
            for (FuelPricesResultItem item : items) {
                String image = filesDir + (item.getPrice() <= median ? "fuel_live_price_pin_down.png" : "fuel_live_price_pin_up.png");
                // The element XML is built by concatenation, with coordinates given longitude
                // first. The returned id is kept so the box can later be hidden or removed.
                int id = manager.addDisplayElement("<DisplayElement><Type>image</Type><Visible>" + boxesVisible
                        + "</Visible><ZOrder>3</ZOrder><AnchorOffset>50,100</AnchorOffset><Path>" + image
                        + "</Path><Coordinates>" + item.getLongitude() + "," + item.getLatitude()
                        + "</Coordinates></DisplayElement>");
                elementIds.add(id);
            }
        }
    }

    private void removeBoxes() {
        NK_IDisplayElementsManager manager = getDisplayElementsManager();
        synchronized (elementIds) {
            if (manager != null) {
                for (int id : elementIds) {
                    manager.removeDisplayElement(id);
                }
            }
            // The ids are cleared even when there is no manager, so stale ids never survive into
            // the next draw.
            elementIds.clear();
        }
    }

    private NK_IDisplayElementsManager getDisplayElementsManager() {
        // Returns null while no navigation kernel exists; callers then skip drawing and toggling.
        return NaviApp.getNaviKernel() != null ? NaviApp.getNaviKernel().getDrawingEngine().getDisplayElementsManager() : null;
    }
}

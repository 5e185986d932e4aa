package com.rentatec.navigator_select.hmi.fuelLive;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.http.chromium.ChromiumRequest;
import com.rentatec.navigator_select.http.chromium.ChromiumResult;
import com.rentatec.navigator_select.http.chromium.ChromiumSession;
import com.rentatec.navigator_select.service.zipxml.ParseResult;
import com.rentatec.navigator_select.service.zipxml.ZipXmlParser;
import com.rentatec.navigator_select.util.GeoUtil;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ISearchResultItem;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the fuel prices around a position from the content server ("fuel_price") on a worker
 * thread, tells its listeners, and matches the prices to the stations a POI search found.
 */
public class FuelPriceLoader {

    /** Radius of a price request around the position, in meters. */
    static final float REQUEST_RADIUS = 25000f;
    /** A price belongs to a found station within this distance, in meters. */
    private static final float MATCH_DISTANCE = 100f;

    private final Activity activity;
    private final List<FuelContentListener> listeners = new CopyOnWriteArrayList<FuelContentListener>();
    private volatile List<FuelPricesResultItem> prices = new ArrayList<FuelPricesResultItem>();
    private HandlerThread thread;
    private Handler handler;
    private NaviApp app;

    public FuelPriceLoader(Activity activity) {
        this.activity = activity;
    }

    public void addListener(FuelContentListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FuelContentListener listener) {
        listeners.remove(listener);
    }

    public void bind(NaviApp app) {
        this.app = app;
        thread = new HandlerThread("FuelPriceLoader");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void unbind(NaviApp app) {
        if (thread != null) {
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    /** Loads the prices of the fuel type around the position; no position, no request. */
    public void requestPrices(final int fuelType, final NK_Coordinates position) {
        if (handler == null || position == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<FuelPricesResultItem> result = fetch(app, fuelType, position, REQUEST_RADIUS);
                if (result != null && !activity.isFinishing()) {
                    prices = result;
                    for (FuelContentListener listener : listeners) {
                        listener.onResultReceived(fuelType, result);
                    }
                }
            }
        });
    }

    /** The price of the station nearest to the item's location, if one lies close enough. */
    public FuelPricesResultItem getPriceFor(NK_ISearchResultItem item) {
        NK_ILocation location = (NK_ILocation) item.getLocations().getArrayObject(0);
        NK_Coordinates coordinates = location != null ? location.getCoordinates() : null;
        if (coordinates == null) {
            return null;
        }
        FuelPricesResultItem best = null;
        float bestDistance = MATCH_DISTANCE;
        for (FuelPricesResultItem price : prices) {
            float distance = GeoUtil.distanceBetween(coordinates.getLatitude(), coordinates.getLongitude(),
                    price.getLatitude(), price.getLongitude());
            if (distance <= bestDistance) {
                best = price;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Asks the content server for the prices of a fuel type within the radius (meters) of the
     * position; null when the server cannot be reached or its answer cannot be read.
     */
    static List<FuelPricesResultItem> fetch(NaviApp app, int fuelType, NK_Coordinates position, float radius) {
        ChromiumRequest request = new ChromiumRequest("fuel_price")
                .addParam("type", String.valueOf(fuelType))
                .addParam("lat", String.valueOf(position.getLatitude()))
                .addParam("lon", String.valueOf(position.getLongitude()))
                .addParam("radius", String.valueOf(Math.round(radius)));
        ChromiumResult result = new ChromiumSession(new DefaultHttpClient(), app).post(request, null);
        if (!result.isOk() || result.getResponse() == null) {
            return null;
        }
        try {
            ParseResult parsed = new ZipXmlParser().parse(EntityUtils.toString(result.getResponse().getEntity()));
            List<FuelPricesResultItem> items = new ArrayList<FuelPricesResultItem>();
            for (ParseResult.Item element : parsed.getItems()) {
                if ("station".equals(element.name)) {
                    items.add(FuelPricesResultItem.fromElement(element));
                }
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }
}

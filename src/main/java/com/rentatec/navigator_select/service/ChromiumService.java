/*
 * Runs each server request as a task on one single-thread executor, so tasks never overlap and
 * finish in the order queued. onCreate restores the stored feature keys, builds the session and
 * queues a login; a successful login replaces the keys in memory and in preferences, marks the
 * account logged in and adds unseen content list entries. The binder's request methods queue a
 * call to the session, turn its result into a status with code(), parse the answer where there is
 * one and hand the outcome to the callback or listener passed in, while login status goes to every
 * registered callback. Feature keys are static, shared by all instances under the class lock.
 */
package com.rentatec.navigator_select.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.parking.ParkingPosition;
import com.rentatec.navigator_select.hmi.parking.ParkingResultItem;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.http.chromium.ChromiumRequest;
import com.rentatec.navigator_select.http.chromium.ChromiumResult;
import com.rentatec.navigator_select.http.chromium.ChromiumSession;
import com.rentatec.navigator_select.provider.DataBaseHelper;

import com.rentatec.navigator_select.service.zipxml.ParseResult;
import com.rentatec.navigator_select.service.zipxml.ZipXmlParser;
import com.rentatec.navigator_select.util.GeoUtil;

import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

import java.io.IOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's link to the content server: login, features, products, purchases and parking, each
 * request run in turn on the service's worker thread. The server answers in zipped XML. Codes to
 * the callbacks: 100 success, -2 no network, else the server's code.
 */
public class ChromiumService extends Service {
    private static final String TAG = "ChromiumService";

    /** The feature keys the server granted at the last login ("keys", comma separated). */
    private static final Set<String> keys = new HashSet<String>();
    /**
     * Like keys, static and read or written only inside the static synchronized methods, so every
     * instance and thread sees the last login's values.
     */
    private static boolean unlimitedAccess = false;

    /**
     * One thread runs all queued requests one after another, so a parking search queued after a
     * login waits for it to finish.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Guarded by the service's own lock, held both when registering and while notifying.
     */
    private final List<ChromiumCallback> callbacks = new ArrayList<ChromiumCallback>();
    private ChromiumSession session;

    public static synchronized boolean isKeyAvailable(String key) {
        return keys.contains(key);
    }

    public static synchronized boolean hasUnlimitedAccess() {
        return unlimitedAccess;
    }

    private static synchronized void setKeys(String keyList, boolean unlimited) {
        keys.clear();
        // A null or empty list leaves no keys; otherwise the list is split on commas with no
        // trimming, e.g. "maps,fcd" gives two keys and "a, b" gives "a" and " b".
        if (keyList != null && keyList.length() > 0) {
            keys.addAll(Arrays.asList(keyList.split(",")));
        }
        unlimitedAccess = unlimited;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Restores the keys of the last successful login so isKeyAvailable can answer before the
        // new login completes.
        setKeys(prefs.getString("chromium_keys", ""), prefs.getBoolean("chromium_unlimited", false));
        // The session is built before login is queued because the queued task uses it.
        session = new ChromiumSession(new DefaultHttpClient(), (NaviApp) getApplication());
        login();
    }

    @Override
    public void onDestroy() {
        // Tries to interrupt the running task and drops queued ones, whose callbacks then never
        // run.
        worker.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The callbacks' code of a server answer: 100 when the server took the request. */
    private static int code(ChromiumResult result) {
        if (result.isOk()) {
            return 100;
        }
        // E.g. HTTP 200 with server code 0 gives 100, HTTP 200 with server code 5 gives 5, and -2
        // for no network stays -2; a result built from the HTTP code alone carries server code -1,
        // so it gives -1 unless that code is -2.
        return result.getHttpCode() == -2 ? -2 : result.getChromiumCode();
    }

    /** The server's answer: zipped XML, Base64 coded. */
    private static ParseResult parse(ChromiumResult result) throws IOException {
        try {
            return new ZipXmlParser().parse(result.getResult());
        } catch (SAXException e) {
            // SAX errors are wrapped so callers handle one exception type, and each caller turns
            // it into its own failure path.
            throw new IOException(e);
        }
    }

    /** Logs in; the answer's root (keys, unlimited) renews the feature keys. */
    private void login() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ChromiumService.this);
                // The login command carries the app's current registration id as parameter ID.
                final ChromiumResult result = session.get2(new ChromiumRequest("login_live")
                        .addParam("ID", ((NaviApp) getApplication()).getRegistrationIdCurrent()));
                final int code = code(result);
                if (code == 100) {
                    try {
                        final ParseResult answer = parse(result);
                        // A missing keys attribute is stored as "", which clears every key.
                        final String keyList = answer.getRootAttribute("keys") != null ? answer.getRootAttribute("keys") : "";
                        // Only the exact string "true" grants unlimited access; a missing
                        // attribute gives false.
                        final boolean unlimited = "true".equals(answer.getRootAttribute("unlimited"));
                        setKeys(keyList, unlimited);
                        // apply() writes the preferences in the background; the keys are already
                        // set in memory, so readers see them first.
                        prefs.edit().putString("chromium_keys", keyList).putBoolean("chromium_unlimited", unlimited)
                                .putBoolean("account_logged_in", true).apply();
                        // Runs on the same worker thread inside this task; an IOException from it
                        // is only logged, and the saved keys and the code 100 stand.
                        refreshContentList(ChromiumService.this, session);
                    } catch (IOException e) {
                        Log.w(TAG, "login answer unreadable", e);
                    }
                }
                // Every registered callback gets the code, failed or not; an unreadable answer
                // still reports 100.
                notifyCallbacks(code);
            }
        });
    }

    /**
     * Adds the entries of the server's content list not known yet: id, size, compressed_size and
     * path (where the content goes in the content folder). Returns the callbacks' code of the answer.
     */
    static int refreshContentList(Context context, ChromiumSession session) throws IOException {
        final ChromiumResult result = session.get2(new ChromiumRequest("content_list"));
        if (code(result) != 100) {
            return code(result);
        }
        final SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        for (ParseResult.Item item : parse(result).getItems()) {
            final String id = item.get("id");
            // Only ids not in the table yet are inserted; existing rows, including their installed
            // flag, are left as they are.
            if (DatabaseUtils.queryNumEntries(db, "contentlist", "map_id = ?", new String[] { id }) == 0) {
                final ContentValues values = new ContentValues();
                values.put("map_id", id);
                values.put("size", number(item.get("size")));
                // Without compressed_size the full size is used, e.g. size 1200 with no
                // compressed_size stores 1200 in both columns.
                values.put("compressed_size", item.get("compressed_size") != null ? number(item.get("compressed_size")) : number(item.get("size")));
                values.put("path", item.get("path"));
                // installed is not set, so new rows get the column default '0'.
                db.insert("contentlist", null, values);
            }
        }
        return 100;
    }

    private static long number(String value) {
        // A missing value gives 0; a non-numeric one throws NumberFormatException, which the
        // IOException handlers of the callers do not catch.
        return value != null ? Long.parseLong(value) : 0;
    }

    private synchronized void notifyCallbacks(int code) {
        for (ChromiumCallback callback : callbacks) {
            try {
                // Called on the worker thread; a callback whose process has gone throws
                // RemoteException, which is logged while the callback stays in the list.
                callback.onResponse(code);
            } catch (RemoteException e) {
                Log.w(TAG, "callback gone", e);
            }
        }
    }

    /**
     * Each method queues its work on the worker and returns at once, except cancelRequest and
     * registerCallback, which act on the calling thread.
     */
    private final ChromiumServiceInterface.ChromiumRemoteStub binder = new ChromiumServiceInterface.ChromiumRemoteStub() {
        @Override
        public void fetchProducts(final String store, final ChromiumCallbacks.ProductListCallback callback) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    // The store name itself is sent as the command.
                    final ChromiumResult result = session.get2(new ChromiumRequest(store));
                    int code = code(result);
                    final List<ChromiumProductInfo> products = new ArrayList<ChromiumProductInfo>();
                    if (code == 100) {
                        try {
                            for (ParseResult.Item item : parse(result).getItems()) {
                                final ChromiumProductInfo product = new ChromiumProductInfo();
                                product.setKey(item.get("key"));
                                product.setName(item.get("name"));
                                // Missing fields get defaults: description "", price 0 and
                                // activation state STATE_BUY.
                                product.setDescription(item.get("description") != null ? item.get("description") : "");
                                product.setPrice(item.get("price") != null ? Float.parseFloat(item.get("price")) : 0f);
                                product.setCurrency(item.get("currency"));
                                product.setActivationState(item.get("state") != null ? item.get("state") : ChromiumProductInfo.STATE_BUY);
                                product.setExpirationDate(item.get("expiration"));
                                product.setSubscription("true".equals(item.get("subscription")));
                                products.add(product);
                            }
                        } catch (IOException e) {
                            // parse fails before the loop starts, so the callback gets -1 with an
                            // empty list.
                            code = -1;
                        }
                    }
                    try {
                        callback.onProductsLoaded(code, products);
                    } catch (RemoteException e) {
                        Log.w(TAG, "callback gone", e);
                    }
                }
            });
        }

        @Override
        public void cancelRequest() {
            // Not queued, so it can reach the request the worker is running at the moment.
            session.cancel();
        }

        @Override
        public void resumeServices() {
            // The new login queues behind any requests already waiting.
            login();
        }

        @Override
        public void searchParkingPlaces(final ParkingListener listener, final float latitude, final float longitude, final float distance,
                final int timeZoneMinutes) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    // Coordinates, distance and time-zone offset are sent as decimal strings, e.g.
                    // latitude 48.5f becomes "48.5".
                    final ChromiumResult result = session.get2(new ChromiumRequest("on_street_parking_near")
                            .addParam("lat", String.valueOf(latitude)).addParam("lon", String.valueOf(longitude))
                            .addParam("dist", String.valueOf(distance)).addParam("tz", String.valueOf(timeZoneMinutes)));
                    int code = code(result);
                    final List<ParkingResultItem> places = new ArrayList<ParkingResultItem>();
                    if (code == 100) {
                        try {
                            // each place, followed by the points of its area
                            for (ParseResult.Item item : parse(result).getItems()) {
                                if ("point".equals(item.name)) {
                                    final ParkingResultItem place = places.get(places.size() - 1);
                                    place.getGeometry().add(new ParkingPosition(place.getUniqueID(), GeoUtil.degreesToInt(Float.parseFloat(item.get("lat"))),
                                            GeoUtil.degreesToInt(Float.parseFloat(item.get("lon")))));
                                } else {
                                    final ParkingResultItem place = new ParkingResultItem();
                                    place.setUniqueID(Integer.parseInt(item.get("id")));
                                    place.setPricePerHour(item.get("price") != null ? Float.parseFloat(item.get("price")) : 0f);
                                    // A missing price gives 0 and a missing availability gives
                                    // AVAILABILITY_MEDIUM.
                                    place.setAvailability(item.get("availability") != null ? Integer.parseInt(item.get("availability"))
                                            : ParkingResultItem.AVAILABILITY_MEDIUM);
                                    places.add(place);
                                }
                            }
                        } catch (IOException e) {
                            // As for products, a parse failure comes before any item, so the
                            // listener gets -1 and no places.
                            code = -1;
                        }
                    }
                    try {
                        listener.onParkingPlacesReceived(code, places);
                    } catch (RemoteException e) {
                        Log.w(TAG, "listener gone", e);
                    }
                }
            });
        }

        @Override
        public void searchParkingDetails(final ParkingDetailsSearchListener listener, final int uniqueId, final int timeZoneMinutes) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    final ChromiumResult result = session.get2(new ChromiumRequest("on_street_parking_details")
                            .addParam("id", String.valueOf(uniqueId)).addParam("tz", String.valueOf(timeZoneMinutes)));
                    int code = code(result);
                    String name = null;
                    // On failure the listener gets a null name and an empty array, never a null
                    // array.
                    String[] details = new String[0];
                    if (code == 100) {
                        try {
                            final ParseResult answer = parse(result);
                            name = answer.getRootAttribute("name");
                            details = new String[answer.getItems().size()];
                            for (int i = 0; i < details.length; i++) {
                                // One entry per item, in answer order; an item without text leaves
                                // null in its slot.
                                details[i] = answer.getItems().get(i).get("text");
                            }
                        } catch (IOException e) {
                            code = -1;
                        }
                    }
                    try {
                        listener.onParkingDetailsReceived(code, name, details, 1);
                    } catch (RemoteException e) {
                        Log.w(TAG, "listener gone", e);
                    }
                }
            });
        }

        @Override
        public void registerCallback(ChromiumCallback callback) {
            synchronized (ChromiumService.this) {
                // No check for duplicates, so a callback registered twice is notified twice per
                // login.
                callbacks.add(callback);
            }
        }

        @Override
        public void registerGoogleProduct(String purchaseData, String signature, ChromiumCallback callback) {
            // Both stores use the same command, told apart by the store parameter.
            register(new ChromiumRequest("reg_onboard_android").addParam("store", "google")
                    .addParam("purchase", purchaseData).addParam("signature", signature), callback);
        }

        @Override
        public void registerAmazonProduct(String receiptId, String userId, String paymentId, String date, ChromiumCallback callback) {
            register(new ChromiumRequest("reg_onboard_android").addParam("store", "amazon").addParam("receipt", receiptId)
                    .addParam("user", userId).addParam("payment", paymentId).addParam("date", date), callback);
        }

        @Override
        public void sendFcd(final String positions, final SendFcdListener listener) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    // Only the status matters here; the answer body is not parsed.
                    final int code = code(session.get2(new ChromiumRequest("fcd").addParam("positions", positions)));
                    try {
                        listener.sendFcd(code);
                    } catch (RemoteException e) {
                        Log.w(TAG, "listener gone", e);
                    }
                }
            });
        }
    };

    /** Registers a purchase with the server, which answers whether it grants the product. */
    private void register(final ChromiumRequest request, final ChromiumCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final int code = code(session.get2(request));
                try {
                    // Only the callback passed in is told, not the registered ones that
                    // notifyCallbacks reaches.
                    callback.onResponse(code);
                } catch (RemoteException e) {
                    Log.w(TAG, "callback gone", e);
                }
            }
        });
    }
}

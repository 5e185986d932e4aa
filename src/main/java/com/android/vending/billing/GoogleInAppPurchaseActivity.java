/*
 * Runs the Google Play shop screen. It builds the product list from ChromiumService, checks it
 * against the Google Play inventory through BillingClient, and keeps the GooglePurchases table in
 * step, one lowercased product_id row per product with a google_state. Control runs in this order:
 * onCreate sets up billing; on success it shows a progress dialog and binds ChromiumService;
 * onServiceConnected fetches products; the result goes through the handler to queryInventory;
 * inventoryListener stores the inventory, fills and updates the table, then shows the list and
 * details fragments. Purchases that are bought but not yet activated collect in purchaseJsonMap
 * and purchaseSignatureMap, which registerPurchases hands to RegisterBuyedProductActivity. The
 * static helpers at the end read the same table for other screens.
 */
package com.android.vending.billing;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.util.BillingClient;
import com.android.vending.billing.util.BillingResult;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.PurchaseInventory;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.AppPermissionCheckActivity;
import com.rentatec.navigator_select.hmi.BottomTabBar;
import com.rentatec.navigator_select.hmi.ExitApplicationActivity;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.ProductCatalog;
import com.rentatec.navigator_select.hmi.SelectDownloadModeActivity;
import com.rentatec.navigator_select.hmi.mapmanagement.MapManager;
import com.rentatec.navigator_select.hmi.settings.SettingsActivity;
import com.rentatec.navigator_select.hmi.shopFragments.ShopActivity;
import com.rentatec.navigator_select.hmi.shopFragments.ShopListFragment;
import com.rentatec.navigator_select.hmi.widget.CheckableImageTextButton;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.provider.NaviContract;
import com.rentatec.navigator_select.provider.DataBaseHelper;
import com.rentatec.navigator_select.service.ChromiumCallbacks;
import com.rentatec.navigator_select.service.ChromiumService;
import com.rentatec.navigator_select.service.ChromiumCallback;
import com.rentatec.navigator_select.service.ChromiumServiceInterface;
import com.rentatec.navigator_select.util.NmeaRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The activity acts as its own listener for five things: cancelling the progress dialog, the
 * ChromiumService connection, clicks on the "?" label in list rows, purchases reported through
 * BillingManager, and product selection in ShopListFragment.
 */
public class GoogleInAppPurchaseActivity extends ShopActivity implements DialogInterface.OnCancelListener, ServiceConnection, View.OnClickListener,
        BillingManager.PurchaseListener, ShopListFragment.ProductListener {

    /**
     * onCreate replaces this value with NaviApp.isDebugLoggingEnabled(). It is static because the
     * static queryProductPurchased also reads it.
     */
    private static boolean debugLogging = true;

    /**
     * Set by menu item 11 and by onClick. When it is set, the next purchased product that is not
     * yet activated starts registerPurchases once, and then the flag is cleared. Being static, it
     * outlives a single activity instance.
     */
    private static boolean purchaseCheckPending = false;

    /**
     * Column 0 (_id) is read by index in queryProductPurchased. The other two columns are read by
     * name.
     */
    private static String[] productProjection = new String[] { "_id", "product_id", "google_state" };

    // ============================================================================================
    // Members
    // ============================================================================================

    private ChromiumServiceInterface chromiumRemote;

    /**
     * Shown once billing setup succeeds. While it is showing, showProductFragment and
     * showProductListFragment do nothing, so every path that refreshes the fragments dismisses it
     * first.
     */
    private ProgressDialog progressDialog;

    /**
     * Inflates list rows in getView with no parent view.
     */
    private LayoutInflater inflater;

    private NaviApp app;

    /**
     * The resolver for the GooglePurchases table behind every purchase-state read and write here.
     */
    private ContentResolver contentResolver;

    /**
     * Null when the current layout has no details pane. When it is non-null, selections open
     * ProductDetailsFragment in place and rows get a highlight; when it is null, selections start
     * GoogleProductDetailsActivity.
     */
    private LinearLayout fragContainer;

    /**
     * Holds the ShopListFragment. onStart checks whether it has children to decide whether the
     * list must be shown again.
     */
    private LinearLayout listContainer;

    /**
     * Remembered so that onStart and onConfigurationChanged can show the same product in the
     * details pane again.
     */
    private ChromiumProductInfo selectedProduct;

    /**
     * Replaced as a whole by the handler on each product load. The adapter, the fragments and
     * selectedPosition all index into this same list.
     */
    private List<ChromiumProductInfo> products = new ArrayList<ChromiumProductInfo>();

    private ProductCatalog productCatalog;

    /**
     * Maps each product id, as Google reported it, to the Base64 of its purchase JSON. It holds
     * only purchases that are bought but not yet activated, and is always changed together with
     * purchaseSignatureMap.
     */
    final HashMap<String, String> purchaseJsonMap = new HashMap<String, String>();

    /**
     * Same keys as purchaseJsonMap, holding the unchanged signatures. Both maps travel as extras
     * to RegisterBuyedProductActivity.
     */
    final HashMap<String, String> purchaseSignatureMap = new HashMap<String, String>();

    /**
     * The inventory from the last successful query. It is static, so updateProductsState can still
     * use it after the activity is created again.
     */
    private static PurchaseInventory purchaseInventory;

    // ============================================================================================
    // Listeners
    // ============================================================================================

    private final ChromiumCallback serviceStatusListener = new ChromiumCallback.Stub() {
        @Override
        public final void onResponse(final int status) throws RemoteException {
            // Only status 100 does anything. It posts message 12, which makes the handler check
            // the deep-link extra without loading any products.
            switch (status) {
                case 100:
                    Message message;
                    // Sent through the handler so that the follow-up work runs on the handler's
                    // looper and not on the binder callback thread.
                    message = handler.obtainMessage(12);
                    handler.sendMessage(message);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The Handler is created during field initialisation, so it is bound to the looper of the
     * thread that builds the activity. Both message 10 and message 12 end with the check for the
     * shop_product_details extra.
     */
    private final Handler handler = new Handler() {
        @Override
        public final void handleMessage(final Message message) {
            if (message.what == 10 || message.what == 12) {
                if (message.what == 10) {
                    // found products
                    if (message.obj != null) {
                        // The service list is passed as the message object. A null list becomes an
                        // empty one, so the loop and queryInventory still run.
                        products = (List<ChromiumProductInfo>) message.obj;
                    } else {
                        products = new ArrayList<ChromiumProductInfo>();
                    }
                    // ProductCatalog may filter or reorder the list, and products takes whatever
                    // it returns.
                    products = productCatalog.prepareProductList(products);
                    List<String> productIds = new ArrayList<String>();
                    for (ChromiumProductInfo product : products) {
                        // Keys are lowercased, the same form that addProductsToDatabase writes as
                        // product_id.
                        String key = product.getKey().toLowerCase();
                        productIds.add(key);
                    }
                    // The result comes back in inventoryListener, which goes on to fill the table
                    // and show the fragments.
                    billingClient.queryInventory(true, productIds, null, inventoryListener);
                }
                // A deep link names a product. It is opened as soon as the list is known, without
                // waiting for the inventory query.
                if (getIntent().hasExtra("shop_product_details")) {
                    showProductDetails(getIntent().getExtras().getString("shop_product_details"));
                }
            }
        }
    };

    ChromiumCallbacks.ProductListCallback productsLoadedListener = new ChromiumCallbacks.ProductListCallback() {
        @Override
        public final void onProductsLoaded(final int status, final List<ChromiumProductInfo> products) throws RemoteException {
            // Statuses 100 and 101 both carry a usable list, which is passed to the handler as
            // message 10.
            switch (status) {
                case 100:
                case 101:
                    final Message msg = handler.obtainMessage(10, products);
                    handler.sendMessage(msg);
                    break;
                default:
                    // The dialog is dismissed first, so the error dialog is not hidden behind it.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // For status -2 a retry/cancel dialog is shown under request code 3004.
                    // onActivityResult retries the fetch on result 301 and finishes on result 302.
                    if (status == -2) {
                        String message = getString(R.string.TXT_ALERT_NO_NETWORK);
                        String buttonCaptionRetry = getResources().getString(R.string.TXT_RETRY);
                        String buttonCaptionCancel = getResources().getString(R.string.TXT_BTN_CANCEL);
                        NaviApp.showConfirmDialog(GoogleInAppPurchaseActivity.this, message, buttonCaptionRetry, 301, buttonCaptionCancel,
                                302, 3004);
                    } else {
                        // Any other status shows a dialog under request code 2, and
                        // onActivityResult finishes the activity for that code.
                        NaviApp.showMessageDialog(GoogleInAppPurchaseActivity.this, R.string.TXT_COMMUNICATION_ERROR_INFOSCREEN, R.string.TXT_BTN_QUIT, 2);
                    }
                    break;
            }
        }
    };
    /**
     * Created in onCreate. The listeners check it for null before they use a result.
     */
    BillingClient billingClient;
    BillingClient.QueryInventoryListener inventoryListener = new BillingClient.QueryInventoryListener() {

        @Override
        public final void onQueryInventoryFinished(final BillingResult result, final PurchaseInventory inventory) {
            // If the query fails, a dialog is shown under request code 1, and onActivityResult
            // finishes the activity for that code.
            if (billingClient != null && result.isSuccess()) {
                purchaseInventory = inventory;

                // The product set from NaviApp, read separately from the shop list. The starter
                // and premium checks below only decide whether a subscription product is added for
                // the Sony EU package.
                List<ChromiumProductInfo> allProducts = NaviApp.getProductInfos((Context) GoogleInAppPurchaseActivity.this);
                boolean starterActivated = ProductCatalog.hasUnexpiredProduct(allProducts, "SELECT_STARTER");
                boolean premiumActivated = ProductCatalog.hasUnexpiredProduct(allProducts, "SELECT_PREMIUM");

                // Reads every purchase row. A count of zero means the table is still empty, and
                // only that branch can set the traffic upgrade flag.
                Cursor cursor = contentResolver.query(NaviContract.GooglePurchases.CONTENT_URI, productProjection, null, null, null);

                if (cursor.getCount() == 0) {

                    // The traffic_upgrade_case preference is only written while the table is
                    // empty. It then persists and changes how getView and
                    // findFirstUnpurchasedProduct treat the LIVE_TRAFFIC product.
                    if (ProductCatalog.hasProduct(allProducts, "LIVE_TRAFFIC")) {
                        SharedPreferences sharedPrefs = getSharedPreferences("install_preferences", 0);
                        sharedPrefs.edit().putBoolean("traffic_upgrade_case", true).apply();
                    }

                    if ("com.rentatec.navigator_select_sony_eu".equalsIgnoreCase(NaviApp.getAppPackageName())) {
                        productCatalog.restoreInAppPurchases();
                    }

                    if ("com.rentatec.navigator_select_sony_eu".equalsIgnoreCase(NaviApp.getAppPackageName()) && !starterActivated && !premiumActivated) {
                        productCatalog.addSubscriptionProduct(products);
                    }

                    // Empty purchase table
                    addProductsToDatabase();
                    // Runs after addProductsToDatabase because updatePurchaseState only updates
                    // existing rows. A purchase for a product with no row would otherwise change
                    // nothing.
                    updateProductsState();
                    productAdapter.notifyDataSetChanged();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        // Dismissed before showProductListFragment at the end, which would do
                        // nothing while the dialog is still showing.
                        progressDialog.dismiss();
                    }
                    cursor.close();

                } else {

                    if ("com.rentatec.navigator_select_sony_eu".equalsIgnoreCase(NaviApp.getAppPackageName())) {
                        productCatalog.restoreInAppPurchases();
                    }
                    if ("com.rentatec.navigator_select_sony_eu".equalsIgnoreCase(NaviApp.getAppPackageName()) && !starterActivated && !premiumActivated) {
                        productCatalog.addSubscriptionProduct(products);
                    }

                    addProductsToDatabase();
                    updateProductsState();
                    productAdapter.notifyDataSetChanged();
                    // These flags keep this pass to at most one refund alert and one cancel alert,
                    // however many rows are in those states.
                    boolean isProductCanceledMsgShown = false, isProductRefundedMsgShown = false;
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                // google_state: 0 purchased, -1 not purchased, 1 canceled, 2 refunded
                                int productState = cursor.getInt(cursor.getColumnIndexOrThrow("google_state"));
                                // A row in state 1 or 2 is reported once here, and -1 is then
                                // passed for it to PurchaseStateStore.updateGoogleState. For
                                // example, two refunded rows give one TXT_PURCHASE_REFUNDED alert,
                                // and both rows get -1.
                                if (productState != 0 && productState != -1) {
                                    String productId = cursor.getString(cursor.getColumnIndexOrThrow("product_id"));
                                    PurchaseStateStore.updateGoogleState(contentResolver, productId, -1);
                                    if (productState == 2 && isProductRefundedMsgShown == false) {
                                        showAlertMessage(R.string.TXT_PURCHASE_REFUNDED);
                                        isProductRefundedMsgShown = true;
                                    } else if (productState == 1 && isProductCanceledMsgShown == false) {
                                        showAlertMessage(R.string.TXT_PURCHASE_CANCELED);
                                        isProductCanceledMsgShown = true;
                                    }

                                }
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Notified again after the loop, because the stored states may have changed
                    // during it.
                    productAdapter.notifyDataSetChanged();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                showProductListFragment();
                // In two-pane mode without a deep link, the details pane opens on the first
                // product that is not yet bought.
                if (fragContainer != null && !getIntent().hasExtra("shop_product_details")) {
                    showProductFragment(findFirstUnpurchasedProduct());
                }
            } else {
                NaviApp.showMessageDialog(GoogleInAppPurchaseActivity.this, R.string.TXT_BILLING_NOT_SUPPORTED, R.string.TXT_BTN_OK, 1);
            }
        }
    };

    // ============================================================================================
    // Inner, anonymous classes
    // ============================================================================================

    private final BaseAdapter productAdapter = new BaseAdapter() {

        // ------------------------------------------
        // Public methods
        // ------------------------------------------

        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent) {
            View v = null;
            if (convertView == null) {
                // A new row is inflated only when there is no view to recycle; otherwise the
                // recycled view is filled in again.
                v = inflater.inflate(R.layout.shop_list_item, null);
            } else {
                v = convertView;
            }
            // Highlighting applies only in two-pane mode, where the selected product is also shown
            // in the details pane.
            if (fragContainer != null) {
                // A value of -1 means nothing is selected yet. The first unbought product is
                // chosen, or position 0 if everything is bought. For example, with [A bought, B
                // not bought], selectedPosition becomes 1.
                if (selectedPosition == -1) {
                    // mark first
                    ChromiumProductInfo firstUnpurchasedProduct = findFirstUnpurchasedProduct();
                    if (firstUnpurchasedProduct != null) {
                        selectedPosition = products.indexOf(firstUnpurchasedProduct);
                    } else {
                        selectedPosition = 0;
                    }
                }
                if (selectedPosition == position) {
                    v.setBackgroundColor(getResources().getColor(R.color.light_orange));
                } else {
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector_background));
                }
            }

            final ChromiumProductInfo item = products.get(position);

            if (item != null) {
                TextView text = (TextView) v.findViewById(R.id.text);
                TextView text_extra = (TextView) v.findViewById(R.id.text_extra);
                // The extra label and the checkbox are hidden first, because a recycled view may
                // still show them from another product.
                text_extra.setVisibility(View.GONE);
                CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
                checkbox.setVisibility(View.GONE);

                if (text != null) {
                    // Title lookup order: the Australian traffic title for one product and
                    // package, the service name for BONUS_FEATURES, then the ProductCatalog title
                    // map, and otherwise a single space.
                    if ("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC".equals(item.getKey()) && "com.rentatec.navigator_checkout_aus".equals(NaviApp.getAppPackageName())) {
                        text.setText(getResources().getString(R.string.TXT_TRAFFIC_AUS_TITLE));
                    } else if ("RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES".equals(item.getKey())) {
                        text.setText(item.getName());
                    } else if (ProductCatalog.titleIds.containsKey(item.getKey())) {
                        text.setText(ProductCatalog.titleIds.get(item.getKey()).intValue());
                    } else {
                        text.setText(" ");
                    }
                }

                ImageView image = (ImageView) v.findViewById(R.id.image);
                image.setVisibility(View.VISIBLE);
                // Products without an entry in the icon map fall back to the map upgrade drawable.
                if (ProductCatalog.iconIds.containsKey(item.getKey())) {
                    image.setImageResource(ProductCatalog.iconIds.get(item.getKey()).intValue());
                } else {
                    image.setImageResource(R.drawable.select_map_upgrade);
                }

                // Debug log
                if (debugLogging) {
                    new StringBuilder("Product key: ").append(item.getKey());
                    new StringBuilder("Product activation state: ").append(item.getActivationState());
                }
                // These three products show a tick only when they are activated. They are never
                // checked against the purchase table.
                if ("RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES".equals(item.getKey())
                        || "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS_PREMIUM".equals(item.getKey())
                        || "RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS".equals(item.getKey())) {
                    if ("activated".equals(item.getActivationState())) {
                        checkbox.setVisibility(View.VISIBLE);
                        checkbox.setClickable(false);
                    }
                } else {
                    // Show upgrade checkboxes

                    SharedPreferences sharedPrefs = getSharedPreferences("install_preferences", 0);
                    // The first matching branch wins. In the traffic upgrade case, LIVE_TRAFFIC is
                    // ticked whatever its purchase state, except in the Sony EU package.
                    if (sharedPrefs.getBoolean("traffic_upgrade_case", false) && "RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC".equals(item.getKey())
                            && !"com.rentatec.navigator_select_sony_eu".equalsIgnoreCase(NaviApp.getAppPackageName())) {
                        checkbox.setVisibility(View.VISIBLE);
                        checkbox.setClickable(false);
                    } else if ("activated".equals(item.getActivationState()) && hasPurchased(item.getKey())) {
                        checkbox.setVisibility(View.VISIBLE);
                        checkbox.setClickable(false);
                    } else if ("buy".equals(item.getActivationState()) && hasPurchased(item.getKey())) {
                        text_extra.setVisibility(View.VISIBLE);
                        text_extra.setText("?");
                        text_extra.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        text_extra.setOnClickListener(GoogleInAppPurchaseActivity.this);
                    } else if ("com.rentatec.navigator_select_orange_at".equalsIgnoreCase(NaviApp.getAppPackageName()) && "activated".equals(item.getActivationState())
                            && !hasPurchased(item.getKey()) && item.getKey().equalsIgnoreCase("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU")) {
                        checkbox.setVisibility(View.VISIBLE);
                        checkbox.setClickable(false);
                    } else if ("activated".equals(item.getActivationState())) {
                        String applicationType = getSharedPreferences("install_preferences", 0).getString("APPLICATION_TYPE", "");
                        if (applicationType.equals("PROMO_CODE_USED")) {
                            checkbox.setVisibility(View.VISIBLE);
                            checkbox.setClickable(false);
                        }
                    }
                }
            }
            return v;
        }

        @Override
        public final long getItemId(final int position) {
            return position;
        }

        @Override
        public final Object getItem(final int position) {
            // A null product list is treated as empty, both here and in getCount.
            return products != null ? products.get(position) : null;
        }

        @Override
        public final int getCount() {
            return products != null ? products.size() : 0;
        }
    };

    /**
     * Called through BillingManager when Google reports a purchase state. It updates the row, the
     * queued maps and the UI.
     */
    @Override
    public final void onPurchased(final Purchase purchase) {
        String productId = purchase.getProductId();
        int purchaseState = purchase.getPurchaseState();
        String signature = purchase.getSignature();
        String json = purchase.getJson();
        new StringBuilder("Billing V3 - GoogleInAppPurchaseActivity stateChanged PurchaseState : ").append(purchaseState).append(".Json : ").append(json)
                .append(".Signature : ").append(signature);
        // The queued value is the Base64 of the JSON bytes, not the raw JSON. The signature is
        // queued unchanged.
        final String purchaseJson = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);

        // Create google state enum
        BillingClient.PurchaseState googleState = BillingClient.PurchaseState.fromValue(purchaseState);

        // Change data structures based on what we got
        if (googleState == BillingClient.PurchaseState.PURCHASED) {
            if (debugLogging) {
                new StringBuilder("Product was purchased : ").append(productId);
            }
            // The row is marked bought using the id exactly as Google sent it. The selection does
            // not lowercase it.
            updatePurchaseState(contentResolver, productId, 0);
            // The id is uppercased, and isProductActivated also drops any prefix up to the first
            // dot. Only a product that the service does not yet show as activated is queued.
            if (isProductActivated(productId.toUpperCase()) == false) {
                if (debugLogging) {
                    new StringBuilder("Product was purchased and is not activated yet..add it to data map : ").append(productId);
                }
                purchaseJsonMap.put(productId, purchaseJson);
                purchaseSignatureMap.put(productId, signature);
                // After the user has asked for a purchase check, the first qualifying purchase
                // starts registration at once.
                if (purchaseCheckPending) {
                    if ((purchaseJsonMap.size() > 0) && (purchaseSignatureMap.size() > 0)) {
                        registerPurchases();
                    }
                    purchaseCheckPending = false;
                }
            }
        } else { // Purchased canceled or refunded
            if (debugLogging) {
                new StringBuilder("Product was canceled or refunded..remove it from data map : ").append(productId);
            }
            // Canceled and refunded purchases leave the queue and go back to -1. Unlike
            // updateProductsState, this path also alerts the user.
            purchaseJsonMap.remove(productId);
            purchaseSignatureMap.remove(productId);
            updatePurchaseState(contentResolver, productId, -1);
            if (googleState == BillingClient.PurchaseState.CANCELED) {
                showAlertMessage(R.string.TXT_PURCHASE_CANCELED);
            } else if (googleState == BillingClient.PurchaseState.REFUNDED) {
                showAlertMessage(R.string.TXT_PURCHASE_REFUNDED);
            }
        }

        // Update UI
        productAdapter.notifyDataSetChanged();
        // Dismissed before showProductFragment, which does nothing while the dialog is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // In two-pane mode, the details pane moves to the next unbought product.
        if (fragContainer != null) {
            showProductFragment(findFirstUnpurchasedProduct());
        }
    }

    // ============================================================================================
    // Methods from SuperClass
    // ============================================================================================

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        debugLogging = NaviApp.isDebugLoggingEnabled();
        setContentView(R.layout.shop_list_fragment);
        app = (NaviApp) getApplication();
        inflater = LayoutInflater.from(this);
        contentResolver = getContentResolver();
        productCatalog = ProductCatalog.getInstance(this);
        // The views must exist before any billing callback tries to add fragments to them.
        initViews();

        // Makes this instance the receiver of onPurchased callbacks.
        BillingManager.getInstance().setListener(GoogleInAppPurchaseActivity.this);
        // The license key from NaviApp is passed to the BillingClient constructor.
        billingClient = new BillingClient(this, NaviApp.getLicenseKey());
        billingClient.startSetup(new BillingClient.SetupFinishedListener() {

            @Override
            public final void onSetupFinished(BillingResult result) {
                // If setup fails, a dialog is shown under request code 0, which onActivityResult
                // finishes. Nothing further is loaded.
                if (billingClient == null || !(result.isSuccess())) {
                    NaviApp.showMessageDialog(GoogleInAppPurchaseActivity.this, R.string.TXT_BILLING_CANNOT_CONNECT, R.string.TXT_BTN_OK, 0);
                } else {
                    // The dialog can be cancelled and uses this activity as its cancel listener,
                    // so cancelling it stops the pending service request in onCancel.
                    progressDialog = ProgressDialog.show(GoogleInAppPurchaseActivity.this, "", getString(R.string.TXT_CONNECT_TO_SERVER), true, true,
                            GoogleInAppPurchaseActivity.this);
                    // Binding leads to onServiceConnected, which starts the product fetch.
                    bindService(new Intent(GoogleInAppPurchaseActivity.this, ChromiumService.class), GoogleInAppPurchaseActivity.this, BIND_AUTO_CREATE);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the list and details fragments again only if their containers are empty. Both
        // calls still do nothing while the progress dialog is showing.
        if (listContainer.getChildCount() == 0) {
            showProductListFragment();
        }
        if (fragContainer != null && fragContainer.getChildCount() == 0) {
            showProductFragment(selectedProduct);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the GPS is active, NMEA recording is stopped while the shop is in the background, and
        // onResume starts it again.
        if (app.isGpsActive() && NmeaRecorder.recording) {
            app.getNmeaRecorder().stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NmeaRecorder.recording == false && app.isGpsActive()) {
            app.getNmeaRecorder().start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // chromiumRemote is non-null only between onServiceConnected and onServiceDisconnected, so
        // unbinding happens only while connected.
        if (chromiumRemote != null) {
            unbindService(this);
        }
    }

    /**
     * Runs again after each setContentView, because the old view references are no longer valid.
     */
    private void initViews() {
        setToolbarTitle(R.string.TXT_GOOGLE_SHOP);
        fragContainer = (LinearLayout) findViewById(R.id.frag_container);
        listContainer = (LinearLayout) findViewById(R.id.list_frag_container);

        BottomTabBar statusBar = (BottomTabBar) findViewById(R.id.status_bar);
        statusBar.initializeStatusButtonsInShop(app);

        CheckableImageTextButton productLeft = (CheckableImageTextButton) findViewById(R.id.product_left);
        productLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoogleInAppPurchaseActivity.this, SettingsActivity.class);
                // Request code 0 is in the finish list in onActivityResult, so any return from
                // settings closes the shop.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again, and the new one may have a details pane or not, so
        // fragContainer can change between null and non-null.
        setContentView(R.layout.shop_list_fragment);
        initViews();
        showProductListFragment();
        if (fragContainer != null) {
            showProductFragment(selectedProduct);
        }
    }

    // Sums the sizes of the content list entries that still have to be downloaded
    private long calculateMapSize() {

        // Adds the size in column 0 of each row whose map id (column 1) needs a download, or whose
        // column 2 equals "0". For example, rows (100, a, needs download) and (50, b, "0") give
        // 150.
        long requiredSize = 0;
        final Cursor mapContentListCursor = DataBaseHelper.getInstance(GoogleInAppPurchaseActivity.this).getReadableDatabase()
                .query("contentlist", DataBaseHelper.columns, null, null, null, null, null);
        try {
            if (mapContentListCursor != null) {
                boolean useFreshMap = MapManager.getInstance().usesFreshMap();
                while (mapContentListCursor.moveToNext()) {
                    final String mapId = mapContentListCursor.getString(1);
                    if (MapManager.getInstance().needsDownload(mapId, useFreshMap)
                            || mapContentListCursor.getString(2).equalsIgnoreCase("0")) {
                        requiredSize += mapContentListCursor.getLong(0);
                    }
                }
            }
        } finally {
            if (mapContentListCursor != null) {
                mapContentListCursor.close();
            }
        }
        return requiredSize;
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);

        new StringBuilder(" onactivityresult requestCode ").append(requestCode).append(" result ").append(result);

        // Request code 110 is the AppPermissionCheckActivity started after a successful
        // registration that includes downloadable content.
        switch (requestCode) {
            case 110:
                if (result == RESULT_OK) {
                    new StringBuilder(" required size ").append(calculateMapSize()).append(" map missing ").append(MapManager.getInstance().isMapMissing());
                    // Each call queries again. While the size stays zero, this path needs
                    // isMapMissing() to be false. It shows the refresh dialog; otherwise the
                    // download prompt is shown.
                    if (calculateMapSize() == 0 && (calculateMapSize() != 0 || !MapManager.getInstance().isMapMissing())) {
                        if (!isFinishing()) {
                            showMapRefreshDialog();
                        }
                        break;
                    } else {
                        // The download prompt posts to the UI thread. Its OK button starts
                        // SelectDownloadModeActivity with download_files and exit_application set,
                        // drops the queued purchases and finishes.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String stringToDisplay = getString(R.string.TXT_ADDITIONAL_CONTENT_DOWNLOAD) + "\n"
                                        + getString(R.string.TXT_OPEN_MAPMANAGER_LATER);

                                AlertDialog.Builder builder = new AlertDialog.Builder(GoogleInAppPurchaseActivity.this);
                                builder.setMessage(stringToDisplay);
                                builder.setPositiveButton(R.string.TXT_BTN_OK, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(GoogleInAppPurchaseActivity.this, SelectDownloadModeActivity.class);
                                        intent.putExtra("download_files", true);
                                        intent.putExtra("exit_application", 1);
                                        startActivity(intent);
                                        if (purchaseJsonMap != null) {
                                            purchaseJsonMap.clear();
                                        }
                                        if (purchaseSignatureMap != null) {
                                            purchaseSignatureMap.clear();
                                        }
                                        finish();
                                    }
                                });
                                builder.show();
                            }
                        });
                    }
                } else if (result == 110001) {
                    // Result 110001 shows ExitApplicationActivity with the fresh client message,
                    // under request code 1101.
                    Intent intent = new Intent(this, ExitApplicationActivity.class);
                    intent.putExtra("text_message", R.string.TXT_MESSAGE_MAP_MANAGEMENT_USE_FRESH_CLIENT);
                    intent.putExtra("text_button", R.string.TXT_BTN_NEXT);
                    intent.putExtra("download_files", "true");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, 1101);
                }
                break;
            default:
                break;
        }

        // Close activity
        if (requestCode == 1 || requestCode == 0
                || requestCode == 2
                || (requestCode == 3004 && result == 302)) {
            finish(); // ok closes activity
        } else if (requestCode == 4) { // Product to be deleted or activated from the details screen
            if (result == 34) { // product was deleted, so put the new product state in listview
                // Result 34 removes the row at selectedPosition. Result 35 marks that row as
                // activated.
                products.remove(selectedPosition);
                productAdapter.notifyDataSetChanged();
                if (fragContainer != null) {
                    showProductFragment(findFirstUnpurchasedProduct());
                }
            } else if (result == 35) { // if product is activated, in the list item update it's state to activated
                products.get(selectedPosition).setActivationState("activated");
                productAdapter.notifyDataSetChanged();
                if (fragContainer != null) {
                    showProductFragment(findFirstUnpurchasedProduct());
                }
            }
        } else if (requestCode == 5) { // result of RegisterBuyedProductActivity
            if (result == RESULT_CANCELED) {
                showAlertMessage(R.string.TXT_ALERT_NO_NETWORK);
            } else if (result == RESULT_OK) {
                // Downloadable content leads to the permission and discover flow, whose result
                // returns as request code 110. Otherwise the refresh dialog closes the shop.
                if (hasDownloadableProduct()) {
                    if (!isFinishing()) {
                        Intent intent = new Intent(this, AppPermissionCheckActivity.class);
                        intent.setAction("android.intent.action.rentatec.ACTION_CHROMIUM_DISCOVER_CONTENT");
                        if (intent.hasExtra("download_files")) {
                            intent.putExtra("download_files", true);
                        }
                        startActivityForResult(intent, 110);
                    }
                } else {
                    if (!isFinishing()) {
                        showMapRefreshDialog();
                    }
                }
            }
        } else if (requestCode == 6) {
            if (result != RESULT_CANCELED) {
                // Passes the child's result code on as this activity's result, then closes.
                setResult(result);
                finish(); // ok closes activity
            }
        } else if (requestCode == 3004 && result == 301) {
            // retry loading the products from the service
            bindBillingService();
        }
    }

    // ============================================================================================
    // Methods from Interface
    // ============================================================================================

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder) {
        // Keeps the remote interface for fetching, cancelling and unbinding, then starts the
        // product fetch.
        chromiumRemote = ChromiumServiceInterface.ChromiumRemoteStub.asInterface(binder);
        bindBillingService();
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        chromiumRemote = null;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // A RemoteException while cancelling is ignored, and the dialog is simply closed.
        try {
            if (chromiumRemote != null) {
                chromiumRemote.cancelRequest();
            }
        } catch (RemoteException e) {
        }
    }

    // ============================================================================================
    // Additional methods
    // ============================================================================================

    // check if given item is purchased or not
    private static boolean isProductPurchased(Context context, String productKey) {
        // Static path for other screens, which have a Context but no activity instance.
        return queryProductPurchased(context.getContentResolver(), productKey);
    }

    // check if given item is purchased or not
    private boolean hasPurchased(final String productKey) {
        return queryProductPurchased(contentResolver, productKey);
    }

    /**
     * The key is lowercased to match stored rows. A product counts as bought only if a row exists
     * and its google_state is 0, so a missing row or a null cursor gives false.
     */
    private static boolean queryProductPurchased(ContentResolver contentResolver, String productKey) {
        boolean isPurchased = false;
        String mSelection = "product_id =?";
        String[] mSelectionArgs = { productKey.toLowerCase() };
        Cursor cursor = contentResolver.query(NaviContract.GooglePurchases.CONTENT_URI, productProjection, mSelection, mSelectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                if (debugLogging) {
                    new StringBuilder("Product with id: ").append(cursor.getString(0));
                }
                isPurchased = (cursor.getInt(cursor.getColumnIndexOrThrow("google_state")) == 0);
                if (debugLogging) {
                    new StringBuilder("Is purchased: ").append(isPurchased);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isPurchased;
    }

    /**
     * Drops everything up to and including the first dot before comparing. For example,
     * "CHEAP.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU" is compared as
     * "RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU". The match ignores case and needs the activation
     * state "activated".
     */
    private boolean isProductActivated(String product_id) {
        final int position = product_id.indexOf(".");
        if (position != -1) {
            product_id = product_id.substring(position + 1);
        }
        // Reads the current products list, so before the first load it returns false for every id.
        for (ChromiumProductInfo currentProduct : products) {
            if (product_id.equalsIgnoreCase(currentProduct.getKey()) && "activated".equals(currentProduct.getActivationState())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts each listed product that is not yet in the purchase table, with purchase state -1
     */
    private void addProductsToDatabase() {

        // Queries once per product and inserts only when no row exists. Repeated calls neither
        // duplicate rows nor reset a stored state.
        ArrayList<ChromiumProductInfo> productsAdded = new ArrayList<ChromiumProductInfo>();
        for (final ChromiumProductInfo product : products) {

            // BONUS_FEATURES never gets a row, so hasPurchased is always false for it.
            if (!"RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES".equals(product.getKey())) {
                ContentValues values = new ContentValues();
                values.put("product_id", product.getKey().toLowerCase());
                values.put("google_state", Integer.valueOf(-1));

                Cursor cursor = contentResolver.query(NaviContract.GooglePurchases.CONTENT_URI, null, "product_id =?", new String[] { product.getKey().toLowerCase() }, null);
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        contentResolver.insert(NaviContract.GooglePurchases.CONTENT_URI, values);
                        new StringBuilder("addProductsInDatabase: ").append(product.getKey()).append(" ").append(product.getName()).append(" ").append(values)
                                .append(" ").append(product.getExpirationDate());
                    }
                    cursor.close();
                }
            }
            // For this package name an extra row is kept under the "cheap."-prefixed id, e.g.
            // "cheap.rentatec_android_select_mn7_fresh_map_eu". isFreshMapPurchased reads that row.
            if ("RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU".equals(product.getKey()) && "com.rentatec.navigator_select_orange_at".equalsIgnoreCase(NaviApp.getAppPackageName())) {
                ContentValues values = new ContentValues();
                values.put("product_id", "CHEAP.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU".toLowerCase());
                values.put("google_state", Integer.valueOf(-1));

                Cursor cursor = contentResolver.query(NaviContract.GooglePurchases.CONTENT_URI, null, "product_id =?",
                        new String[] { "CHEAP.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU".toLowerCase() }, null);
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        contentResolver.insert(NaviContract.GooglePurchases.CONTENT_URI, values);
                        new StringBuilder("addProductsInDatabase ORANGE AT: ").append(product.getKey()).append(" ").append(product.getName()).append(" ").append(values)
                                .append(" ").append(product.getExpirationDate());
                    }
                    cursor.close();
                }
            }
            // In the Italy checkout package, a second row under the "cheap."-prefixed traffic id
            // is added, and isLiveTrafficPurchased reads it.
            if ("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS".equals(product.getKey())
                    && "com.rentatec.navigator_checkout_italy".equalsIgnoreCase(NaviApp.getAppPackageName())) {
                ContentValues values = new ContentValues();
                values.put("product_id", "CHEAP.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS".toLowerCase());
                values.put("google_state", Integer.valueOf(-1));

                Cursor cursor = contentResolver.query(NaviContract.GooglePurchases.CONTENT_URI, null, "product_id =?",
                        new String[] { "CHEAP.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS".toLowerCase() }, null);
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        contentResolver.insert(NaviContract.GooglePurchases.CONTENT_URI, values);
                        new StringBuilder("addProductsInDatabase GC Italy and Iberia: ").append(product.getKey()).append(" ").append(product.getName()).append(" ")
                                .append(values).append(" ").append(product.getExpirationDate());
                    }
                    cursor.close();
                }
            }
        }
    }

    /**
     * Updates product state in database
     * 
     * @param value
     *            Current state of the product
     */
    private void updatePurchaseState(final ContentResolver contentResolver, final String productId, final int value) {
        // The selection compares product_id with productId as passed, while addProductsToDatabase
        // writes lowercased ids. If no row matches, nothing changes.
        new StringBuilder("Billing V3 - GoogleInAppPurchaseActivity updatePurchaseStateOfProduct productId : ").append(productId).append(".PurchaseState : ").append(value);
        String[] mSelectionArgs = { productId };
        ContentValues values = new ContentValues();
        values.put("google_state", Integer.valueOf(value));
        contentResolver.update(NaviContract.GooglePurchases.CONTENT_URI, values, "product_id =?", mSelectionArgs);
    }

    /**
     * Updates all product states in database from the last queried purchase inventory
     */
    private void updateProductsState() {
        // Does nothing until an inventory query has succeeded at least once.
        if ((purchaseInventory != null) && (contentResolver != null)) {
            // Works like onPurchased for every purchase in the inventory, but shows no cancel or
            // refund alerts and does not refresh the UI.
            for (Purchase purchase : purchaseInventory.getAllPurchases()) {
                BillingClient.PurchaseState googleState = BillingClient.PurchaseState.fromValue(purchase.getPurchaseState());
                String productId = purchase.getProductId();
                // Change data structures based on what we got
                if (googleState == BillingClient.PurchaseState.PURCHASED) {
                    updatePurchaseState(contentResolver, productId, 0);
                    // The same activation check as in onPurchased. Already activated purchases are
                    // not queued again.
                    if (isProductActivated(productId.toUpperCase()) == false) {
                        new StringBuilder("Billing V3 - GoogleInAppPurchaseActivity updateProductsStateInDataBase item added for registration : ").append(productId);
                        final String purchaseJson = Base64.encodeToString(purchase.getJson().getBytes(), Base64.NO_WRAP);
                        purchaseJsonMap.put(productId, purchaseJson);
                        purchaseSignatureMap.put(productId, purchase.getSignature());
                        if (purchaseCheckPending) {
                            if ((purchaseJsonMap.size() > 0) && (purchaseSignatureMap.size() > 0)) {
                                registerPurchases();
                            }
                            purchaseCheckPending = false;
                        }
                    }
                } else { // Purchased canceled or refunded
                    purchaseJsonMap.remove(productId);
                    purchaseSignatureMap.remove(productId);
                    updatePurchaseState(contentResolver, productId, -1);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 11 is handled in onOptionsItemSelected as a manual purchase check.
        menu.add(Menu.NONE, 11, Menu.NONE, R.string.TXT_UPDATE_SHOP_CART);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case 11:
                // The flag is set before the scan, so the first qualifying purchase found starts
                // registration. If none qualifies, the flag stays set for a later onPurchased.
                purchaseCheckPending = true; // we are waiting for purchases
                updateProductsState();
                break;
            case android.R.id.home: {
                // Leaving through the home button registers any queued purchases first. If there
                // are none, the activity finishes with RESULT_OK.
                registerPurchases();
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If there are no queued purchases, registerPurchases finishes here, before super
            // handles the key.
            registerPurchases();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerPurchases() {
        // Both maps must hold entries. The HashMaps go as extras, and the result returns as
        // request code 5.
        if ((purchaseJsonMap.size() > 0) && (purchaseSignatureMap.size() > 0)) {
            // register the pending purchases
            Intent intent = new Intent(this, RegisterBuyedProductActivity.class);
            intent.putExtra("json", purchaseJsonMap);
            intent.putExtra("signature", purchaseSignatureMap);
            new StringBuilder("Market data is ").append(purchaseJsonMap).append("  Signature is ").append(purchaseSignatureMap);
            startActivityForResult(intent, 5);
        } else {
            // Nothing is waiting for registration, so the shop closes with RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    /*
     * Requests the product list from the Chromium service
     */
    private void bindBillingService() {
        try {
            // Called from onServiceConnected and from the 3004/301 retry, and uses chromiumRemote
            // directly. The list arrives in productsLoadedListener.
            chromiumRemote.fetchProducts("android_market", productsLoadedListener);
        } catch (RemoteException e) {
            // If the service call fails, the error is logged and the activity finishes.
            Log.e("GoogleInAppPurchaseAct.", "ChromiumService error", e);
            finish();
        }
    }

    /**
     * Checks the keys of the purchases waiting for registration against {@link ProductCatalog#isDataProduct(String)}
     * 
     * @return <code>true</code> if at least one key matches, <code>false</code> otherwise and always for the Sony EU package
     */
    private boolean hasDownloadableProduct() {
        // Checks only the queued purchases, so purchases that are already activated never count
        // here.
        if (!"com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())) {
            final Set<String> keys = purchaseJsonMap.keySet();
            final Iterator<String> keyIterator = keys.iterator();
            while (keyIterator.hasNext()) {
                final String nextKey = keyIterator.next();
                // Keys are uppercased before the catalog check. For example, a queued "abc" is
                // checked as "ABC".
                final String nextKeyUpperCase = nextKey.toUpperCase();
                if (ProductCatalog.isDataProduct(nextKeyUpperCase)) {
                    return true;
                }
            }

        }
        return false;
    }

    private void showAlertMessage(final int messageId) {
        // Posts to the UI thread, so callbacks on other threads can call it safely.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GoogleInAppPurchaseActivity.this);
                builder.setMessage(messageId);
                builder.setPositiveButton(R.string.TXT_BTN_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the "?" label from getView uses this listener. Tapping it starts the same purchase
        // check as menu item 11.
        purchaseCheckPending = true; // we are waiting for purchases
        updateProductsState();
    }

    /**
     * Confirms the activation. OK drops the queued purchases and closes the shop without
     * registering anything further.
     */
    private void showMapRefreshDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GoogleInAppPurchaseActivity.this);
                builder.setMessage(R.string.TXT_PRODUCT_ACTIVATED_OLD_01);
                builder.setPositiveButton(R.string.TXT_BTN_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (purchaseJsonMap != null) {
                            purchaseJsonMap.clear();
                        }
                        if (purchaseSignatureMap != null) {
                            purchaseSignatureMap.clear();
                        }
                        finish();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public final void onProductSelected(ChromiumProductInfo product) {
        // indexOf returns -1 for a product not in the list. Rows then fall back to the
        // first-unbought rule in getView.
        selectedPosition = products.indexOf(product);
        selectedProduct = product;
        if (fragContainer != null) {
            productAdapter.notifyDataSetChanged();
            showProductFragment(product);
        } else {
            Intent intent = new Intent(this, GoogleProductDetailsActivity.class);
            intent.putExtra("google_product", product);
            // The details activity returns under request code 4 for BONUS_FEATURES and 3 for any
            // other product. onActivityResult acts only on 4.
            if ("RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES".equals(product.getKey())) {
                startActivityForResult(intent, 4);
            } else {
                startActivityForResult(intent, 3);
            }

        }
    }

    public final void showProductDetails(String productId) {
        // select every product whose key matches the given id
        Iterator<ChromiumProductInfo> product = products.iterator();
        while (product.hasNext()) {
            ChromiumProductInfo currentProduct = (ChromiumProductInfo) product.next();
            // The match ignores case. onProductSelected runs once for each match, so in two-pane
            // mode the last match is the one left showing.
            if (currentProduct.getKey().equalsIgnoreCase(productId)) {
                onProductSelected(currentProduct);
            }
        }
    }

    @Override
    public final List<ChromiumProductInfo> getProductInfos() {
        // Returns the live list, so the fragment sees later replacements only by calling again.
        return products;
    }

    @Override
    public final BaseAdapter getAdapter() {
        return productAdapter;
    }

    /**
     * 
     * @return first product that is not purchased yet, skipping the legacy traffic product in the traffic upgrade case. If return value is <code>null</code>, then user has purchased all paid products.
     */
    private ChromiumProductInfo findFirstUnpurchasedProduct() {
        // Runs one table query per product, in list order. For example, with the traffic flag set,
        // [LIVE_TRAFFIC, X not bought] gives X.
        final SharedPreferences sharedPrefs = getSharedPreferences("install_preferences", 0);
        for (ChromiumProductInfo product : products) {
            if ("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC".equals(product.getKey()) && sharedPrefs.getBoolean("traffic_upgrade_case", false)) {
                continue;
            }
            if (!hasPurchased(product.getKey())) {
                return product;
            }
        }
        return null; // user has purchased all paid products
    }

    private void showProductFragment(final ChromiumProductInfo product) {
        // Does nothing while the progress dialog is showing. A null product becomes the first
        // unbought one, and if none is left no fragment is shown.
        if (progressDialog == null || !progressDialog.isShowing()) {
            final ChromiumProductInfo productToUse = (product != null) ? product : findFirstUnpurchasedProduct();
            if (productToUse != null) {
                final ProductDetailsFragment fragment = new ProductDetailsFragment(productToUse);
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The pane is replaced when it already holds a fragment and filled for the first
                // time otherwise.
                if (fragContainer.getChildCount() > 0) {
                    transaction.replace(R.id.frag_container, fragment);
                } else {
                    transaction.add(R.id.frag_container, fragment);
                }

                try {
                    // commit throws IllegalStateException once the state has been saved. It is
                    // caught, so that refresh is lost and the pane is filled again on the next
                    // onStart or selection.
                    transaction.commit();
                } catch (IllegalStateException ex) {
                    if (debugLogging) {
                        Log.e("GoogleInAppPurchaseAct.", "Error on commit: " + ex.getMessage());
                    }
                }

            }
        }
    }

    private void showProductListFragment() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            // Always a new list fragment. It gets its data back through getProductInfos and
            // getAdapter.
            final ShopListFragment fragment = new ShopListFragment();
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (listContainer.getChildCount() > 0) {
                transaction.replace(R.id.list_frag_container, fragment);
            } else {
                transaction.add(R.id.list_frag_container, fragment);
            }

            try {
                transaction.commit();
            } catch (IllegalStateException ex) {
                if (debugLogging) {
                    Log.e("GoogleInAppPurchaseAct.", "Error on commit: " + ex.getMessage());
                }
            }
        }

    }

    public static boolean isFreshMapPurchased(Context context) {
        // Reads the "cheap."-prefixed row, which addProductsToDatabase creates only in the Orange
        // AT package. Without that row the result is false.
        return isProductPurchased(context, "CHEAP.RENTATEC_ANDROID_SELECT_MN7_FRESH_MAP_EU".toLowerCase());
    }

    public static boolean isLiveTrafficPurchased(Context context) {
        // Reads the "cheap."-prefixed traffic row, which is created only in the Italy checkout
        // package.
        return isProductPurchased(context, "CHEAP.RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS".toLowerCase());
    }

    public static void updateSubscriptionState(final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("install_preferences", 0);
        final SharedPreferences.Editor editor = preferences.edit();
        // Stores 0 if any of the five subscription ids has a bought row, and -1 otherwise. Each id
        // is lowercased first, so "com.RENTATEC_..._EU_FULL_SUBSCRIPTION" is looked up in
        // lowercase.
        if (isProductPurchased(context, "com.RENTATEC_ANDROID_SELECT_MN7_EU_FULL_SUBSCRIPTION".toLowerCase())
                || isProductPurchased(context, "com.RENTATEC_ANDROID_SELECT_MN7_NA_FULL_SUBSCRIPTION".toLowerCase())
                || isProductPurchased(context, "RENTATEC_ANDROID_SELECT_MN7_AU_FULL_SUBSCRIPTION".toLowerCase())
                || isProductPurchased(context, "RENTATEC_ANDROID_SELECT_MN7_ZAF_FULL_SUBSCRIPTION".toLowerCase())
                || isProductPurchased(context, "RENTATEC_ANDROID_SELECT_MN7_SA_FULL_SUBSCRIPTION".toLowerCase())) {
            editor.putInt("subscription_purchase_state", 0).apply();
        } else {
            editor.putInt("subscription_purchase_state", -1).apply();
        }
    }

    public static boolean isStarterBoundPurchased(Context context) {
        // True if any of five id variants has a bought row: the plain id or the na., sam., pac. or
        // zaf. prefixed id. The checks stop at the first hit.
        return isProductPurchased(context, "RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY".toLowerCase())
                || isProductPurchased(context, "na.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY".toLowerCase())
                || isProductPurchased(context, "sam.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY".toLowerCase())
                || isProductPurchased(context, "pac.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY".toLowerCase())
                || isProductPurchased(context, "zaf.RENTATEC_ANDROID_SELECT_MN7_STARTER_OPERATOR_BOUND_SONY".toLowerCase());
    }
}

/*
 * Drives the app's shop screens under Robolectric through AppRunner, with a ContentServer that
 * serves the product catalog and records the requests the app sends. Every test starts from the
 * state setUp builds: one subscription in the catalog, the content installed, the launcher started
 * and its first two prompts answered. tearDown then stops the server and resets the app. The tests
 * feed store answers in directly, through the BillingManager listener or onPurchaseResponse. They
 * then check the screen on top, the texts of its views, the subscription state read back from
 * preferences, and the parameters of the requests the server received.
 */
package com.android.vending.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.android.vending.amazon_billing.AmazonInAppPurchaseActivity;
import com.android.vending.billing.util.BillingResult;
import com.android.vending.billing.util.Purchase;
import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.ContentServer;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.ConfirmScreen;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.TmoBillingErrorActivity;
import com.rentatec.navigator_select.hmi.TmoProductListActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shop jobs: the main menu's shop (Play, this build's store) lists the server's products, a
 * product's page shows the catalog's price and description and buys through the Play store, and
 * only a purchase the store reports unlocks the product; the Amazon and phone-bill shops (of their
 * builds) end unpaid or refused, and an Appstore purchase that went through is unlocked and registered.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePurchaseTest {

    /**
     * Held in upper case here, while the store purchase in the second test names it in lower case
     * and is still expected to change the state.
     */
    private static final String SUBSCRIPTION = "com.RENTATEC_ANDROID_SELECT_MN7_EU_FULL_SUBSCRIPTION";

    private NaviApp app;
    private ContentServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        server = new ContentServer(app);
        // Every test sees this product, so each shop's catalog holds it next to any product a test
        // adds.
        server.addProduct(SUBSCRIPTION, "Navigator Europe", "A year of maps.", "9.99", true);
        // The runner's output goes to an in-memory stream that nothing reads.
        runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(runner.launcherIntent());
        // Answers the first two prompts of the launch by their button texts, so that each test
        // starts past them.
        runner.input("Accept");
        runner.input("OK");
    }

    @After
    public void tearDown() {
        server.stop();
        AppRunner.reset(app);
    }

    /**
     * Lets the shop recompute the state from the store data first, then reads the stored value;
     * the 1 comes back only when nothing was stored under the key.
     */
    private int subscriptionState() {
        GoogleInAppPurchaseActivity.updateSubscriptionState(app);
        return app.getSharedPreferences("install_preferences", 0).getInt("subscription_purchase_state", 1);
    }

    /**
     * Reads a view of whichever screen is on top; this fails with a null or cast error if that
     * screen has no such TextView.
     */
    private String text(int id) {
        return ((TextView) runner.top().findViewById(id)).getText().toString();
    }

    @Test
    public void aPurchaseWithoutTheStoreIsRefusedAndTheProductStaysLocked() {
        server.addProduct("RENTATEC_ANDROID_SELECT_MN7_EU_FULL", "Navigator Europe", "All of Europe.", "29.99", false);
        runner.input(app.getString(R.string.TXT_SHOP_TITLE));
        assertEquals(GoogleInAppPurchaseActivity.class, runner.top().getClass());
        runner.input(app.getString(R.string.TXT_ANDROID_FULLVERSION_TITLE));
        assertEquals(GoogleProductDetailsActivity.class, runner.top().getClass());
        // The expected text is built with String.format in the default locale; for example, 29.99f
        // gives "29.99 EUR" in an English locale.
        assertEquals(String.format("%.2f EUR", 29.99f), text(R.id.price));
        assertEquals("All of Europe.", text(R.id.description));

        // With no store answering in the test, buying ends on a confirm screen that carries the
        // billing-not-supported message.
        runner.input("Buy");
        assertEquals(ConfirmScreen.class, runner.top().getClass());
        assertEquals(app.getString(R.string.TXT_BILLING_NOT_SUPPORTED), text(R.id.message));

        runner.input("OK");
        assertEquals(GoogleInAppPurchaseActivity.class, runner.top().getClass());
        // Dismissing the message returns to the shop, and the state stays at the -1 that the next
        // test also expects before any purchase.
        assertEquals(-1, subscriptionState());
    }

    @Test
    public void onlyAPurchaseTheStoreReportsUnlocksTheProduct() throws Exception {
        // Opens the shop through the app's own shop intent rather than through the menu.
        runner.start(app.createShopIntent(runner.top()));
        assertEquals(GoogleInAppPurchaseActivity.class, runner.top().getClass());
        assertEquals(-1, subscriptionState());
        runner.input(app.getString(R.string.TXT_UPDATE_SHOP_CART));

        // what the store hands the shop after a payment: the purchase as it signs it
        BillingManager.getInstance().notifyListener(new BillingResult(0),
                new Purchase("{\"productId\":\"" + SUBSCRIPTION.toLowerCase() + "\",\"purchaseState\":0}", "signature"));
        // The state changes as soon as the listener is notified, before settle runs any pending
        // work.
        assertEquals(0, subscriptionState());
        // the user's refresh registers it, and the server takes it: the shop is back in front
        runner.settle();
        // Only after settle does the registration request exist, carrying the signature that came
        // with the purchase.
        assertEquals("signature", server.request("reg_onboard_android").get("signature"));
        assertEquals(GoogleInAppPurchaseActivity.class, runner.top().getClass());
    }

    @Test
    public void theAppstoreShopAsksTheAppstoreWhichBuysNothing() {
        server.addProduct("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC", "Live traffic", "Jams ahead.", "4.99", false);
        // Opens the Appstore shop directly by its activity class.
        runner.start(new Intent(app, AmazonInAppPurchaseActivity.class));
        runner.input(app.getString(R.string.TXT_ANDROID_SELECT_TRAFFIC_TITLE));
        assertEquals("Jams ahead.", text(R.id.description));

        runner.input("Buy");
        assertEquals(AmazonInAppPurchaseActivity.class, runner.top().getClass());
        // Here the refusal is a dialog over the shop, not a new screen as in the first test.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.TXT_BILLING_NOT_SUPPORTED),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anAppstorePurchaseThatWentThroughUnlocksItsProductAndIsRegistered() {
        runner.start(new Intent(app, AmazonInAppPurchaseActivity.class));
        // what the Appstore hands the shop after a payment
        ((AmazonInAppPurchaseActivity) runner.top()).onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL,
                new UserData("appstore-user"), new Receipt("receipt-1", SUBSCRIPTION)));
        // settle runs the work the purchase response left pending; only then are the state and the
        // registration checked.
        runner.settle();
        assertEquals(0, subscriptionState());
        // The receipt id and the user id come from the response built above; server.request
        // returns the parameters of the named request.
        assertEquals("receipt-1", server.request("reg_onboard_android").get("receipt"));
        assertEquals("appstore-user", server.request("reg_onboard_android").get("user"));
        // the server took it: the shop is back in front
        assertEquals(AmazonInAppPurchaseActivity.class, runner.top().getClass());
    }

    @Test
    public void thePhoneBillShopListsProductsWithoutDescriptionAndThePaymentIsRefused() {
        // A null description: the product must still be listed and open.
        server.addProduct("RENTATEC_ANDROID_SELECT_MN7_COCKPIT", "Cockpit", null, "1.99", false);
        runner.start(new Intent(app, TmoProductListActivity.class));
        runner.input("Cockpit");
        // This shop shows the price without a currency, unlike the product page of the first test.
        assertEquals(String.format("%.2f", 1.99f), text(R.id.dtl_product_price));
        runner.input("Buy");
        ((CheckBox) runner.top().findViewById(R.id.checkbox_billing_tc)).setChecked(true);
        ((CheckBox) runner.top().findViewById(R.id.checkbox_billing_privacy)).setChecked(true);
        // Both terms boxes are ticked before OK; the Buy after it sends the payment request.
        runner.input("OK");
        runner.input("Buy");
        assertEquals(TmoBillingErrorActivity.class, runner.top().getClass());
        assertEquals(app.getString(R.string.tmo_billing_failed), text(R.id.message));
        // The refused payment still reached the server, with the product's id as its product
        // parameter.
        assertEquals("RENTATEC_ANDROID_SELECT_MN7_COCKPIT", server.request("tmo_billing_buy").get("product"));
    }
}

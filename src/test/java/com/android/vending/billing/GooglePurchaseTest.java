package com.android.vending.billing;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.android.vending.billing.util.BillingResult;
import com.android.vending.billing.util.Purchase;
import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.ContentServer;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.ConfirmScreen;
import com.rentatec.navigator_select.hmi.NaviApp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Play shop job: the shop lists the server's products, the product's page buys through the
 * Play store, and only a purchase the store reports unlocks the product.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePurchaseTest {

    private static final String SUBSCRIPTION = "com.RENTATEC_ANDROID_SELECT_MN7_EU_FULL_SUBSCRIPTION";

    private NaviApp app;
    private ContentServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        server = new ContentServer(app);
        server.addProduct(SUBSCRIPTION, "Navigator Europe", "9.99", true);
        runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(runner.launcherIntent());
        runner.input("Accept");
        runner.input("OK");
    }

    @After
    public void tearDown() {
        server.stop();
        AppRunner.reset(app);
    }

    private int subscriptionState() {
        GoogleInAppPurchaseActivity.updateSubscriptionState(app);
        return app.getSharedPreferences("install_preferences", 0).getInt("subscription_purchase_state", 1);
    }

    @Test
    public void aPurchaseWithoutTheStoreIsRefusedAndTheProductStaysLocked() {
        runner.start(app.createShopIntent(runner.top()).putExtra("shop_product_details", SUBSCRIPTION));
        assertEquals(GoogleProductDetailsActivity.class, runner.top().getClass());

        runner.input("Buy");
        assertEquals(ConfirmScreen.class, runner.top().getClass());
        assertEquals(app.getString(R.string.TXT_BILLING_NOT_SUPPORTED),
                ((TextView) runner.top().findViewById(R.id.message)).getText().toString());

        runner.input("OK");
        assertEquals(GoogleInAppPurchaseActivity.class, runner.top().getClass());
        assertEquals(-1, subscriptionState());
    }

    @Test
    public void onlyAPurchaseTheStoreReportsUnlocksTheProduct() throws Exception {
        runner.start(app.createShopIntent(runner.top()));
        assertEquals(GoogleInAppPurchaseActivity.class, runner.top().getClass());
        assertEquals(-1, subscriptionState());

        // what the store hands the shop after a payment: the purchase as it signs it
        BillingManager.getInstance().notifyListener(new BillingResult(0),
                new Purchase("{\"productId\":\"" + SUBSCRIPTION.toLowerCase() + "\",\"purchaseState\":0}", "signature"));
        assertEquals(0, subscriptionState());
    }
}

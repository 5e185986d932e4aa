/*
 * Runs the Amazon Appstore shop screen. When it is created it registers itself for Appstore
 * purchase answers, adds the list fragment and binds ChromiumService. The service's product fetch
 * replaces the shared products list on the UI thread, and ProductAdapter draws its rows from that
 * same field. Choosing a row opens the details page for a result. A successful purchase response
 * is written to the purchases provider and then handed to RegisterBuyedProductActivity. The
 * binding made in onCreate is released in onDestroy.
 */
package com.android.vending.amazon_billing;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.android.vending.billing.RegisterBuyedProductActivity;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.ProductCatalog;
import com.rentatec.navigator_select.hmi.shopFragments.ShopActivity;
import com.rentatec.navigator_select.hmi.shopFragments.ShopListFragment;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.provider.NaviContract;
import com.rentatec.navigator_select.service.ChromiumService;
import com.rentatec.navigator_select.service.ChromiumServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Amazon Appstore shop. It lists the content server's catalog, opens a product's page
 * (AmazonProductDetailsActivity), whose buy button asks the Appstore's purchasing service; the
 * service answers here: a purchase that went through unlocks its product and is registered with
 * the content server, one that did not is told in a dialog. Its options
 * button opens the settings, and coming back from them closes the shop.
 */
public class AmazonInAppPurchaseActivity extends ShopActivity implements ServiceConnection, ShopListFragment.ProductListener, PurchasingListener {

    /**
     * Starts empty, so the list shows no rows until the fetch succeeds. On success the whole list
     * is replaced by a new one rather than changed in place, and getProductInfos hands out
     * whichever list is current.
     */
    private List<ChromiumProductInfo> products = new ArrayList<ChromiumProductInfo>();

    /**
     * A single adapter lives for the whole activity and getAdapter returns it, so the
     * notifyDataSetChanged call in onServiceConnected reaches any view that shows it.
     */
    private final BaseAdapter productAdapter = new ProductAdapter();

    /** A row: the catalog's title of the product (else its name) and its icon. */
    private final class ProductAdapter extends BaseAdapter {

        /**
         * Reads the products field on every call, so the count follows each replacement of the
         * list.
         */
        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable after the list is
            // replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, and only a missing one is inflated, with no
            // parent.
            final View v = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.shop_list_item, null);
            final ChromiumProductInfo item = products.get(position);
            final TextView text = (TextView) v.findViewById(R.id.text);
            // The catalog's title table is keyed by product key and holds string resource ids. A
            // product with no entry there shows its server name instead.
            if (ProductCatalog.titleIds.containsKey(item.getKey())) {
                text.setText(ProductCatalog.titleIds.get(item.getKey()).intValue());
            } else {
                text.setText(item.getName());
            }
            // A key missing from the icon table gives null, and the row then falls back to the
            // select_map_upgrade drawable.
            final Integer icon = ProductCatalog.iconIds.get(item.getKey());
            ((ImageView) v.findViewById(R.id.image)).setImageResource(icon != null ? icon.intValue() : R.drawable.select_map_upgrade);
            return v;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_list_fragment);
        setToolbarTitle(R.string.TXT_GOOGLE_SHOP);
        findViewById(R.id.product_left).setOnClickListener(new AmazonInAppPurchaseActivity$4(this));
        // Registered with the application context before any purchase can start, so every Appstore
        // answer reaches onPurchaseResponse on this activity.
        PurchasingService.registerListener(getApplicationContext(), this);
        getSupportFragmentManager().beginTransaction().add(R.id.list_frag_container, new ShopListFragment()).commit();
        // The results of BIND_AUTO_CREATE arrive in onServiceConnected. The unbindService call in
        // onDestroy must stay in step with this bind.
        bindService(new Intent(this, ChromiumService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // The callback may run off the UI thread, so the code moves to it before it touches
            // products or the adapter. Statuses 100 and 101 both count as success, and any other
            // status shows the communication error dialog.
            ChromiumServiceInterface.ChromiumRemoteStub.asInterface(service).fetchProducts("android_market", (status, list) -> runOnUiThread(() -> {
                if (status == 100 || status == 101) {
                    // The merged result takes the place of the current list, and the notify on the
                    // next line makes the rows redraw from it.
                    products = ProductCatalog.getInstance(this).mergeProducts(list);
                    productAdapter.notifyDataSetChanged();
                } else {
                    NaviApp.showMessageDialog(this, R.string.TXT_COMMUNICATION_ERROR_INFOSCREEN, R.string.TXT_BTN_QUIT, 2);
                }
            }));
        } catch (RemoteException e) {
            // If the remote call fails, the shop closes with no list and no message.
            finish();
        }
    }

    /**
     * Nothing is cleared on disconnect, so the products already loaded stay on screen.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onProductSelected(ChromiumProductInfo product) {
        // Uses request code 3, which onActivityResult does not act on, so the shop stays open when
        // the details page returns. The product is passed under the "google_product" extra.
        startActivityForResult(new Intent(this, AmazonProductDetailsActivity.class).putExtra("google_product", product), 3);
    }

    @Override
    public List<ChromiumProductInfo> getProductInfos() {
        // Returns the field itself, not a copy.
        return products;
    }

    @Override
    public BaseAdapter getAdapter() {
        return productAdapter;
    }

    /**
     * The Appstore's answer to a purchase: one that went through unlocks its product (the purchase
     * table's state 0, as the Play shop keeps it) and is registered with the content server; one
     * that did not is told.
     */
    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        // Only SUCCESSFUL unlocks anything. Every other status gets the same not-supported
        // message.
        if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            final Receipt receipt = response.getReceipt();
            // The SKU is stored lowercased, for example "Map_Europe" becomes "map_europe". It sits
            // in a one-element array because the same array is the selection argument for the
            // update.
            final String[] productId = { receipt.getSku().toLowerCase() };
            final ContentValues purchased = new ContentValues();
            purchased.put("product_id", productId[0]);
            purchased.put("google_state", 0);
            // An update then an insert: when no row with this product_id exists the update changes
            // 0 rows and a new row is inserted. A second response for the same SKU therefore
            // rewrites its row instead of adding another.
            if (getContentResolver().update(NaviContract.GooglePurchases.CONTENT_URI, purchased, "product_id =?", productId) == 0) {
                getContentResolver().insert(NaviContract.GooglePurchases.CONTENT_URI, purchased);
            }
            // This map pairs the receipt id with the SKU as the Appstore sent it, not the
            // lowercased form. The registration is started with request code 5, which does not
            // close the shop.
            final HashMap<String, String> payments = new HashMap<String, String>();
            payments.put(receipt.getReceiptId(), receipt.getSku());
            startActivityForResult(new Intent(this, RegisterBuyedProductActivity.class).setAction("buy_amazon_product").putExtra("payment_ids", payments)
                    .putExtra("amazon_payment_ids", new String[] { receipt.getReceiptId() })
                    .putExtra("amazon_user_id", response.getUserData().getUserId()), 5);
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.TXT_BILLING_NOT_SUPPORTED)
                    .setPositiveButton(R.string.TXT_BTN_OK, new AmazonInAppPurchaseActivity$2(this)).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 0 and 2 close the shop. The details page (3) and the registration (5)
        // return to an open shop.
        if (requestCode == 0 || requestCode == 2) {
            finish();
        }
    }
}

/*
 * Detail page for one ChromiumProductInfo, built on ShopDetailsFragment, whose mProduct and mRoot
 * fields it fills and reads. newInstance stores the product in the arguments bundle. onCreate
 * restores it into mProduct, and onCreateView lets the superclass run before initViews fills the
 * title, buy button, description and images inside mRoot. A buy click is routed by product key.
 * Two keys open a store listing, the bonus key opens MarketingInputActivity with request code 6,
 * and any other key starts a PurchasingService purchase.
 */
package com.android.vending.amazon_billing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.ProductCatalog;
import com.rentatec.navigator_select.hmi.select.MarketingInputActivity;
import com.rentatec.navigator_select.hmi.shopFragments.ShopDetailsFragment;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.util.image.ImageDirectories;
import com.rentatec.navigator_select.util.image.ImageManager;

import java.io.File;

//                              CLASS DECLARATION

/** Fragment class to display the details of a {@link ChromiumProductInfo}. */

public final class  AmazonProductDetailsFragment extends ShopDetailsFragment {


    //                          CLASS METHODS

    /** Create a new instance of this class and install the arguments. */

    public static AmazonProductDetailsFragment newInstance(final ChromiumProductInfo product) {
        // The product goes through the arguments bundle, so the framework can hand it back when it
        // recreates the fragment.
        AmazonProductDetailsFragment fragment = new AmazonProductDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("product", product);
        fragment.setArguments(args);
        return fragment;
    }


    //                          OVERRIDDEN METHODS
    //                         Fragment Life Cycle


    @Override
    public final void onCreate(final Bundle state) {
        super.onCreate(state);

        // Fills mProduct only when it is still unset. Missing arguments leave it null, and
        // initViews then shows nothing.
        if (mProduct == null && getArguments() != null && getArguments().containsKey("product"))
            mProduct = getArguments().getParcelable("product");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle state) {
        // initViews needs mRoot to be set by this point. The method returns mRoot rather than the
        // superclass's return value.
        super.onCreateView(inflater, container, state);

        initViews();

        return mRoot;
    }


   // **                    ShopDetailsFragment Override

    @Override
    public final void onClick(View view) {
        // Only the buy button is handled; clicks on other view ids are ignored.
        switch (view.getId()) {
            /* Buy Button. */

            case R.id.buy_button:
                // A null product makes the click do nothing. Calling equals on the constant keeps
                // a null key from throwing.
                if (mProduct != null) {
                    if ("RENTATEC_ANDROID_SELECT_MN7_NA_APK".equals(mProduct.getKey())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.rentatec.navigator_checkout_na")));
                    } else if ("RENTATEC_ANDROID_SELECT_MN7_EU_EPK".equals(mProduct.getKey())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.rentatec.navigator_checkout_eu40")));
                    } else if ("RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES".equals(mProduct.getKey())) {
                        // show marketing input activity
                        startActivityForResult(new Intent(getActivity(), MarketingInputActivity.class), 6);
                    } else {
                        // The hosting details activity is finished before the purchase request.
                        // When the fragment sits in another activity, that activity stays open.
                        if (getActivity() instanceof AmazonProductDetailsActivity)
                            getActivity().finish();
                        PurchasingService.purchase(mProduct.getKey());
                    }
                }
                break;
        }
    }


    @Override
    protected final void initViews() {

        /* Nothing to show without a product key. */

        if (mProduct == null || TextUtils.isEmpty(mProduct.getKey())) {
            // With no key, the early return also skips setting the click listener, so the buy
            // button does nothing.
            return;
        }

        final String key = mProduct.getKey();

        /* Product Name */

        TextView text_field = (TextView) mRoot.findViewById(android.support.v7.appcompat.R.id.text);
        if (text_field != null) {
            // Title rules in order: the live-traffic key inside that one package uses a string
            // resource, the bonus key uses the product name, and otherwise the catalog title is
            // used if present. If none match, the layout's text stays.
            if ("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC".equals(key) && "com.rentatec.navigator_checkout_aus".equals(NaviApp.getAppPackageName()))
                text_field.setText(getResources().getString(R.string.TXT_TRAFFIC_AUS_TITLE));
            else if ("RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES".equals(key))
                text_field.setText(mProduct.getName());
            else if (ProductCatalog.titleIds.containsKey(key))
                text_field.setText(ProductCatalog.titleIds.get(key));
        }

        /* Buy Button */

        Button button = (Button) mRoot.findViewById(R.id.buy_button);

        /* Hide the button unless the product can be bought. */

        if (!mProduct.getActivationState().equals("buy"))
            button.setVisibility(View.INVISIBLE);

        // The bonus key shows a price label instead of the generic buy text.
        if (!"RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES".equals(key))
            button.setText(getResources().getString(R.string.TXT_BTN_BUY));
        else
            button.setText(R.string.TXT_ANDROID_SELECT_BONUS_PRICE);

        // Clicks reach onClick above, which dispatches on the product key.
        button.setOnClickListener(this);

        /* Product info */

        TextView info_field = (TextView) mRoot.findViewById(R.id.description);
        // A product description wins over the catalog. In the live-traffic case for that package
        // it is shown as plain text with an extra sentence. Otherwise it is parsed as HTML, and
        // LinkMovementMethod makes its links clickable.
        if (info_field != null && mProduct.getDescription() != null) {

            if ("RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC".equals(key) && "com.rentatec.navigator_checkout_aus".equals(NaviApp.getAppPackageName()))
                info_field.setText(mProduct.getDescription() + " " + getResources().getString(R.string.TXT_TRAFFIC_AUS_ADDITION));
            else {
                info_field.setText(Html.fromHtml(mProduct.getDescription()));
                info_field.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            // Fallback to the catalog description, also reached when the description view is
            // absent.
            final String description = ProductCatalog.descriptions.get(mProduct.getKey());

            if (description != null) {
                info_field.setText(Html.fromHtml(description));
                info_field.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        /* Product image */

        ImageView image = (ImageView) mRoot.findViewById(R.id.image);
        image.setVisibility(View.VISIBLE);

        // Catalog icon by key, otherwise the default upgrade drawable.
        if (ProductCatalog.iconIds.containsKey(mProduct.getKey())) {
            image.setImageResource(ProductCatalog.iconIds.get(key));
        }

        else image.setImageResource(R.drawable.select_map_upgrade);

        /* Extra images */

        ImageView image2 = (ImageView) mRoot.findViewById(R.id.first_image_detail);
        // The path joins the data path, a separator, the drawable directory and the catalog file
        // name. It is set only when listPages has an entry for the key.
        if (ProductCatalog.listPages.get(key) != null) {
            ImageManager.setImageFromFile(image2,
                                          NaviApp.getDataPath() + File.separator + ImageDirectories.drawableDirectory +
                                          ProductCatalog.listPages.get(key),
                                          getResources());
        }
        // Set without a lookup check. When detailPages has no entry, string concatenation puts the
        // text null at the end of the path.
        ImageManager.setImageFromFile((ImageView) mRoot.findViewById(R.id.second_image_detail),
                                      NaviApp.getDataPath() + File.separator + ImageDirectories.drawableDirectory +
                                      ProductCatalog.detailPages.get(key),
                                      getResources());
    }
}

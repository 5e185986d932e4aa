/*
 * Shows one catalog product on a shop details screen and routes its buy button. initViews fills
 * the title, buy button, description, icon and two detail images from the product key, using
 * ProductCatalog lookup tables and special cases for certain keys. onClick sends two keys to store
 * listings and one to a marketing input activity. Every other product goes to the host activity's
 * OnBuyClickedListener as a subscription or an in-app purchase. The host must implement that
 * listener, which onAttach checks, and a BillingService is bound in onCreate and unbound in
 * onDestroy.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.appcompat.R;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.ProductCatalog;
import com.rentatec.navigator_select.hmi.select.MarketingInputActivity;
import com.rentatec.navigator_select.hmi.shopFragments.ShopDetailsFragment;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.util.image.ImageDirectories;
import com.rentatec.navigator_select.util.image.ImageManager;

import java.io.File;

public final class ProductDetailsFragment extends ShopDetailsFragment{

    private Activity activity;

    private BillingService billingService;

    @Override
    public final void onAttach(Activity activity){
        super.onAttach(activity);
        try {
            // The cast fails at attach time when the host activity can't handle buy clicks; the
            // rethrow adds the activity's name to the message.
            buyListener = (OnBuyClickedListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnBuyClickedListener");
        }
    }

    /**
     * Set in onAttach and cleared in onDestroy; onClick checks it for null, so a click with no
     * listener does nothing.
     */
    OnBuyClickedListener buyListener;

    public interface OnBuyClickedListener{
        public void onBuyClicked(String productIdentifier, String itemType);
    }

    /**
     * The system re-creates fragments through a public no-argument constructor; this one passes no
     * product to the superclass.
     */
    public ProductDetailsFragment(){};

    public ProductDetailsFragment(ChromiumProductInfo product){
        super(product);
    }

    @Override
    public final void onClick(final View clickedView) {
        if(mProduct != null) {
            // Two keys open a store listing for another app instead of billing here; if no
            // installed app handles market URIs, startActivity throws ActivityNotFoundException.
            if ("RENTATEC_ANDROID_SELECT_MN7_NA_APK".equals(mProduct.getKey()))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.rentatec.navigator_checkout_na"));
                startActivity(intent);
            } else if("RENTATEC_ANDROID_SELECT_MN7_EU_EPK".equals(mProduct.getKey())) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.rentatec.navigator_checkout_eu40"));
                startActivity(intent);
            }  else if ("RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES".equals(mProduct.getKey())) {
                Intent intent = new Intent(activity, MarketingInputActivity.class);
                // Request code 6 comes back with the result to whichever onActivityResult handles
                // this launch.
                startActivityForResult(intent, 6);
            } else {
                // Subscriptions pass item type "subs" and all other products pass "inapp"; only
                // the in-app path calls NaviApp.prepareInAppPurchase first.
                if (mProduct.isSubscription()) {
                    if (buyListener != null) {
                        buyListener.onBuyClicked(mProduct.getKey(), "subs");
                    }
                } else {
                    NaviApp.prepareInAppPurchase();
                    if (buyListener != null) {
                        buyListener.onBuyClicked(mProduct.getKey(), "inapp");
                    }
                }
            }
        }
    }

    @Override
    protected final void initViews() {
        if ( mProduct != null ) {
            TextView textView = (TextView)mRoot.findViewById( R.id.text );
            if ( textView != null ) {
                // Title priority: the Australian traffic string for that key in that package, then
                // the product's own name for the bonus key, then a catalog title; with none of
                // these the view keeps its current text.
                if ( "RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC".equals( mProduct.getKey() ) &&
                    "com.rentatec.navigator_checkout_aus".equals( NaviApp.getAppPackageName() ) ) {
                    textView.setText( getResources().getString( com.rentatec.navigator_select.R.string.TXT_TRAFFIC_AUS_TITLE ) );
                } else
                if ( "RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES".equals( mProduct.getKey() ) ) {
                    textView.setText( mProduct.getName() );
                } else
                if ( ProductCatalog.titleIds.containsKey( mProduct.getKey() ) ) {
                    textView.setText( ProductCatalog.titleIds.get( mProduct.getKey() ).intValue() );
                }
            }

            final Button buyButton = (Button)mRoot.findViewById( com.rentatec.navigator_select.R.id.buy_button );
            // Hide the buy button unless the product is in the "buy" state
            if ( !mProduct.getActivationState().equals("buy") ) {
                buyButton.setVisibility( View.INVISIBLE );
            }

            // The bonus product shows its price string on the button; all others show the generic
            // buy label.
            if ( !"RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES".equals( mProduct.getKey() ) ) {
                buyButton.setText( getResources().getString( com.rentatec.navigator_select.R.string.TXT_BTN_BUY ) );
            } else {
                buyButton.setText( com.rentatec.navigator_select.R.string.TXT_ANDROID_SELECT_BONUS_PRICE );
            }
            // Clicks are handled by this fragment's onClick.
            buyButton.setOnClickListener( this );

            TextView description = (TextView)mRoot.findViewById( com.rentatec.navigator_select.R.id.description );
            if ( description != null ) {
                // The Australian traffic case appends plain text with no HTML parsing. Otherwise
                // the product's HTML description is used, and then the catalog's;
                // LinkMovementMethod makes links in that HTML tappable.
                if ( "RENTATEC_ANDROID_SELECT_MN7_LIVE_TRAFFIC".equals( mProduct.getKey() ) &&
                    "com.rentatec.navigator_checkout_aus".equals( NaviApp.getAppPackageName() ) ) {
                    description.setText( mProduct.getDescription() + " " + getResources().getString( com.rentatec.navigator_select.R.string.TXT_TRAFFIC_AUS_ADDITION ) );
                }
                else if ( mProduct.getDescription() != null ) {
                    description.setText( Html.fromHtml( mProduct.getDescription() ) );
                    description.setMovementMethod( LinkMovementMethod.getInstance() );
                }
                else {
                    String desc = ProductCatalog.descriptions.get( mProduct.getKey() );
                    if ( desc != null ) {
                        description.setText( Html.fromHtml( desc ) );
                        description.setMovementMethod( LinkMovementMethod.getInstance() );
                    }
                }
            }

            ImageView mImageView = (ImageView)mRoot.findViewById( com.rentatec.navigator_select.R.id.image );
            mImageView.setVisibility( View.VISIBLE );
            // Keys without a catalog icon fall back to a fixed map-upgrade drawable.
            if ( ProductCatalog.iconIds.containsKey( mProduct.getKey() ) ) {
                mImageView.setImageResource( ProductCatalog.iconIds.get( mProduct.getKey() ).intValue() );
            }
            else {
                mImageView.setImageResource( com.rentatec.navigator_select.R.drawable.select_map_upgrade );
            }


            ImageView mFirstImageDetail = (ImageView)mRoot.findViewById( com.rentatec.navigator_select.R.id.first_image_detail );
            // The file path is the data path, a separator, the drawable directory and the
            // catalog's file name, joined as given with nothing added between the last two.
            if (ProductCatalog.listPages.get( mProduct.getKey() )!= null){
                ImageManager.setImageFromFile( mFirstImageDetail, NaviApp.getDataPath() + File.separator +  ImageDirectories.drawableDirectory +
                        (String) ProductCatalog.listPages.get( mProduct.getKey() ), getResources());
            }


            ImageView mSecondImageDetail = (ImageView)mRoot.findViewById( com.rentatec.navigator_select.R.id.second_image_detail );
            if (ProductCatalog.detailPages.get( mProduct.getKey() )!= null){
                ImageManager.setImageFromFile( mSecondImageDetail, NaviApp.getDataPath() + File.separator +  ImageDirectories.drawableDirectory +
                        (String) ProductCatalog.detailPages.get( mProduct.getKey() ), getResources());
            }

        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews reads views from mRoot, so it runs after the superclass's onCreateView; mRoot,
        // not the superclass's return value, is handed back.
        super.onCreateView(inflater, container, savedInstanceState);

        initViews();

        return mRoot;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // A new BillingService is bound on each create and paired with the unbind in onDestroy.
        billingService = new BillingService();
        billingService.bind(activity);
    }

    @Override
    public final void onDestroy(){
        super.onDestroy();
        BillingService service = this.billingService;
        try {
            // The same service object serves as both the target of the call and the connection
            // passed to unbindService.
            service.unbindService(service);
        } catch (IllegalArgumentException e) {
            // service was not bound
        }
        // Clearing the listener drops the reference to the activity and makes any later onClick
        // skip the purchase callback.
        buyListener = null;
    }
}

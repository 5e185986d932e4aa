/*
 * Fills the details page for one ChromiumProductInfo and starts the purchase flow from its buy
 * button. The product passed to the constructor goes to ShopDetailsFragment, and this class reads
 * it back as mProduct, together with the root view mRoot. onCreateView lets the superclass build
 * the view, then initViews fills in the title, buy button, description, icon and two preview
 * images from the product and from ProductCatalog lookups by product key. onClick sends the
 * bonus-features product to the marketing opt-in screen and every other product to the billing
 * disclaimer. Both use MP_REQUEST, which the host activity matches.
 */
package com.rentatec.navigator_select.hmi.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.ProductCatalog;
import com.rentatec.navigator_select.hmi.TmoBillingDisclaimerActivity;
import com.rentatec.navigator_select.hmi.shopFragments.ShopDetailsFragment;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.util.image.ImageDirectories;
import com.rentatec.navigator_select.util.image.ImageManager;

import java.io.File;

public class SelectShopDetailsFragment extends ShopDetailsFragment {
	/**
	 * SelectProductDetailsActivity.onActivityResult matches this code after masking the request
	 * code to its low 16 bits.
	 */
	public static final int MP_REQUEST = 11;

	/**
	 * This constructor hands no product to the superclass. initViews and onClick do nothing while
	 * mProduct is null.
	 */
	public SelectShopDetailsFragment() {
		super();
	}
	
	public SelectShopDetailsFragment(ChromiumProductInfo product) {
		super(product);
	}

	@Override
	public void onClick(View view) {
		if (mProduct != null) {
			if (mProduct.getKey().equals("RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES")) {
				Intent intent = new Intent(getActivity(), MarketingInputActivity.class);
				// Because the call goes through the fragment, the activity receives the request
				// code with fragment bits added above the low 16.
				startActivityForResult(intent, MP_REQUEST);
			} else {
				Intent intentBilling = new Intent(getActivity(), TmoBillingDisclaimerActivity.class);
				intentBilling.putExtra("product", mProduct);
				startActivityForResult(intentBilling, MP_REQUEST);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass's return value is discarded. initViews relies on mRoot being filled by
		// this call, and mRoot is what is returned.
		super.onCreateView(inflater, container, savedInstanceState);
		initViews();
		return mRoot;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		if (mProduct != null) {
			TextView mTextView = (TextView)mRoot.findViewById(R.id.text);
			// The catalog title is set only when the catalog has an entry for this key; otherwise
			// the layout's own text stays.
			if ((mTextView != null) && (ProductCatalog.titleIds.containsKey(mProduct.getKey()))) {
				mTextView.setText(ProductCatalog.titleIds.get(mProduct.getKey()));
			}
			Button buyButton = (Button)mRoot.findViewById(R.id.buy_button);
			// The button is hidden unless the activation state is exactly "buy". INVISIBLE keeps
			// its space in the layout.
			if (!mProduct.getActivationState().equals("buy")) {
				buyButton.setVisibility(View.INVISIBLE);
			}
			String price = "";
			// For example, price 4.99 and currency EUR give "4.99 EUR", then the buy label on a
			// second line. String.format uses the default locale, so the decimal separator can be
			// a comma. A price of zero or less shows the bonus price text instead.
			if (mProduct.getPrice() > 0) {
				price = "\n" + getResources().getString(R.string.TXT_BTN_BUY);
				String priceWhole = String.format("%.2f", mProduct.getPrice());
				buyButton.setText(priceWhole + " " + mProduct.getCurrency() + price);
			} else {
				buyButton.setText(R.string.TXT_ANDROID_SELECT_BONUS_PRICE);
			}
			buyButton.setOnClickListener(this);
			TextView mTextView2 = (TextView)mRoot.findViewById(R.id.description);
			// The product's own HTML description wins, and the catalog description is the
			// fallback. LinkMovementMethod makes links in the HTML clickable.
			if ((mTextView2 != null) && (mProduct.getDescription() != null)) {
				mTextView2.setText(Html.fromHtml(mProduct.getDescription()));
				mTextView2.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				String detailPage = ProductCatalog.descriptions.get(mProduct.getKey());
				if ((detailPage != null) && (mTextView2 != null)) {
					mTextView2.setText(Html.fromHtml(detailPage));
					mTextView2.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}
			ImageView mIcon = (ImageView)mRoot.findViewById(R.id.image);
			mIcon.setVisibility(View.VISIBLE);
			// Products missing from the icon catalog get the generic map-upgrade icon.
			if (ProductCatalog.iconIds.containsKey(mProduct.getKey())) {
				mIcon.setImageResource(ProductCatalog.iconIds.get(mProduct.getKey()));
			} else {
				mIcon.setImageResource(R.drawable.select_map_upgrade);
			}

			ImageView mItem1 = (ImageView) mRoot.findViewById(R.id.first_image_detail);
			// Each preview image is loaded from a file at the data path, a separator, the drawable
			// directory and the catalog file name. The image is skipped when the key has no
			// catalog entry.
			String listPage = (String) ProductCatalog.listPages.get(mProduct.getKey());
			if (listPage != null) {
				ImageManager.setImageFromFile(mItem1, NaviApp.getDataPath() + File.separator + ImageDirectories.drawableDirectory + listPage, getResources());
			}
			ImageView mItem2 = (ImageView) mRoot.findViewById(R.id.second_image_detail);
			String detailPage = (String) ProductCatalog.detailPages.get(mProduct.getKey());
			if (detailPage != null) {
				ImageManager.setImageFromFile(mItem2, NaviApp.getDataPath() + File.separator + ImageDirectories.drawableDirectory + detailPage, getResources());
			}
		}
	}
}

package com.rentatec.navigator_select.hmi.shopFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;

/**
 * Base of the shop's product detail pages: keeps the product (also across recreation, in the
 * arguments), inflates the detail layout into mRoot and shows the catalog's price; subclasses fill
 * the rest and handle the buy button.
 */
public abstract class ShopDetailsFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PRODUCT = "product";

    protected ChromiumProductInfo mProduct;
    protected View mRoot;

    public ShopDetailsFragment() {
    }

    public ShopDetailsFragment(ChromiumProductInfo product) {
        mProduct = product;
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_PRODUCT, product);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mProduct == null && getArguments() != null) {
            mProduct = getArguments().getParcelable(ARG_PRODUCT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.shop_product_details, container, false);
        if (mProduct != null && mProduct.getPrice() > 0) {
            ((TextView) mRoot.findViewById(R.id.price)).setText(String.format("%.2f %s", mProduct.getPrice(), mProduct.getCurrency()));
        }
        return mRoot;
    }

    /** Fills mRoot with the product's texts, images and buy button. */
    protected abstract void initViews();
}

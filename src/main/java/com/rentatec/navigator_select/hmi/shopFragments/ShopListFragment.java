package com.rentatec.navigator_select.hmi.shopFragments;

import android.app.Activity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;

import java.util.List;

/**
 * The shop's product list; the hosting screen gives the products and their adapter and is told
 * which product was chosen.
 */
public class ShopListFragment extends ListFragment {

    /** The screen hosting the list. */
    public interface ProductListener {
        void onProductSelected(ChromiumProductInfo product);

        List<ChromiumProductInfo> getProductInfos();

        BaseAdapter getAdapter();
    }

    private ProductListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (ProductListener) activity;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(listener.getAdapter());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        listener.onProductSelected(listener.getProductInfos().get(position));
    }
}

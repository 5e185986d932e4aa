package com.rentatec.navigator_select.hmi.searchadapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.nk.iface.NK_ISearchResultItem;

/**
 * Adapter for populating a list view with a series of strings.
 */
public final class AddressListAdapter extends AddressSearchAdapter {
	  public AddressListAdapter(final Activity context) {
		    super(context);
		  }

		  /**
		   * Create a new view to display in the list.
		   *
		   * @param parent The parent view group to add the new view to.
		   *
		   * @return The new view.
		   */
		  @Override
		  protected final View newView(final ViewGroup parent) {
              // The row is inflated without a parent.
              return LayoutInflaterHelper.inflate(R.layout.address_list_item,
                                                 null);
		  }

		  /**
		   * Bind the data from a list item to the view.
		   *
		   * @param view The view which will be used.
		   * @param context The context in which to live.
		   * @param currentItem The current list item whose data is to be bound.
		   */
		  @Override
		  protected final void bindView(final View view,
		                                final Context context,
		                                final NK_ISearchResultItem currentItem) {
		    // The cast requires the root of address_list_item to be a TextView. Any other root
		    // throws ClassCastException when a row is bound.
		    final TextView label = (TextView) view;
		    final String text = currentItem.getName();
		    label.setText(text);
		  }
}

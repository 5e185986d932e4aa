package com.rentatec.navigator_select.hmi.searchadapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.util.IconDrawables;
import com.rentatec.nk.iface.NK_ISearchResultItem;

/**
 * Lists street input results as an optional icon followed by the item's name.
 */
public final class StreetInputAdapter extends AddressSearchAdapter {

  public StreetInputAdapter(final Activity context) {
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

    // No parent for this view
    return LayoutInflaterHelper.inflate(R.layout.street_input_item, null);

  }

  /**
   * Bind the data from a list item to the view.
   * 
   * @param view The view which will be used.
   * @param context The context in which to live.
   * @param currentItem The current list item whose data is to be bound.
   */
  @Override
  protected final void bindView(final View view, final Context context, final NK_ISearchResultItem currentItem) {

    final ImageView background = (ImageView) view.findViewById(R.id.poi_image);
    // Both branches set the visibility. A reused row that was hidden for an item without an icon
    // shows its icon again when rebound.
    if (currentItem.getIcon() != null) {
      background.setImageDrawable(IconDrawables.getDrawable(currentItem.getIcon(), null, context.getResources()));
      background.setVisibility(View.VISIBLE);
    }
    else {
      // GONE, not INVISIBLE, so the address text takes the freed space.
      background.setVisibility(View.GONE);
    }

    final TextView text = (TextView) view.findViewById(R.id.address_text);
    final String textString = currentItem.getName();
    text.setText(textString);

  }

}

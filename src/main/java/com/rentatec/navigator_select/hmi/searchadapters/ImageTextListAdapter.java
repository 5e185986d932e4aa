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
 * Adapter for populating a list view which displays an image and text.
 */
public final class ImageTextListAdapter extends AddressSearchAdapter {
    /**
     * Constructor.
     * 
     * @param context A context.
     */
    public ImageTextListAdapter(final Activity context) {
        // The activity is handed to AddressSearchAdapter, which owns the list data.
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
        // Unlike the street and address adapters, this one passes the parent with false. The
        // parent is available to the inflation, but the view is not attached here.
        return LayoutInflaterHelper.inflate(R.layout.image_text_list_item,
                                            parent,
                                            false);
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
        // Each row shows the item's name as its title.
        final String text = currentItem.getName();
        final TextView title = (TextView) view.findViewById(R.id.text);
        title.setText(text);

        final ImageView image = (ImageView) view.findViewById(R.id.image);
        // The icon is resolved from the item's icon through IconDrawables, with null as the second
        // argument, using this context's resources.
        image.setImageDrawable(IconDrawables.getDrawable(currentItem.getIcon(),
                                                         null,
                                                         context.getResources()));
    }
}

/*
 * BaseAdapter over a list of Place objects that inflates social_list_item rows and fills an image,
 * badge, name and subtitle. Subclasses supply these through the abstract hooks, which getView
 * calls for each bound row with its Place. setPlaces replaces the list and refreshes. setNearPlace
 * does not call notifyDataSetChanged, so it only affects rows bound afterwards.
 */
package com.rentatec.navigator_select.hmi.foursquare;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.foursquare.location.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of places, each shown with its image, badge, name and subtitle; subclasses give the image,
 * badge and subtitle of an item and the style of its name.
 */
public abstract class ImageListAdapter extends BaseAdapter {

    protected final Context context;
    /**
     * Never null, since setPlaces turns null into an empty list and getCount then gives 0.
     */
    private List<Place> places = new ArrayList<Place>();
    private Place nearPlace;

    public ImageListAdapter(Context context) {
        this.context = context;
    }

    protected abstract Drawable getImage(Object item);

    protected abstract Drawable getBadge(Object item);

    protected abstract String getSubtitle(Object item);

    protected abstract void styleText(TextView text);

    public void setPlaces(List<Place> places) {
        // The given list is held by reference, so later changes to it show only once the adapter
        // is notified.
        this.places = places != null ? places : new ArrayList<Place>();
        notifyDataSetChanged();
    }

    public List<Place> getPlaces() {
        return places;
    }

    public Place getPlace(int position) {
        // The position is not checked; one out of range throws IndexOutOfBoundsException.
        return places.get(position);
    }

    /** The place the search was made near; when set, an item without a subtitle shows its address. */
    public void setNearPlace(Place place) {
        nearPlace = place;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever setPlaces brings a new order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused as they are, which is why every field below is reset on each
        // call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.social_list_item, parent, false);
        }
        Place place = places.get(position);
        ((ImageView) view.findViewById(R.id.image)).setImageDrawable(getImage(place));
        ImageView badge = (ImageView) view.findViewById(R.id.badge);
        Drawable badgeImage = getBadge(place);
        badge.setImageDrawable(badgeImage);
        // Visibility is set in both directions because a recycled row may still hide or show a
        // badge from its previous place.
        badge.setVisibility(badgeImage != null ? View.VISIBLE : View.GONE);
        TextView name = (TextView) view.findViewById(R.id.text);
        name.setText(place.getName());
        // Called after setText on a possibly recycled view, so a subclass that styles some rows
        // has to reset the style on the others.
        styleText(name);
        String subtitle = getSubtitle(place);
        // Used only when the subclass gives null. Without a near place the subtitle stays null and
        // its view is hidden, while an empty string still shows an empty line.
        if (subtitle == null && nearPlace != null) {
            subtitle = place.getSubtitle();
        }
        TextView subtitleView = (TextView) view.findViewById(R.id.text_extra);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);
        return view;
    }
}

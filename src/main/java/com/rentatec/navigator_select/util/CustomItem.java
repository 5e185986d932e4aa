package com.rentatec.navigator_select.util;

import android.os.Parcelable;

/**
 * An entry of a destination's special features list (weather, traffic teaser, carpool ride, ...);
 * its type tells which detail view shows it.
 */
public abstract class CustomItem implements Parcelable {

    private int type;
    private String title;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** What the list of special features shows for the entry. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

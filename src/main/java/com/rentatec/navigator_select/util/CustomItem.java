package com.rentatec.navigator_select.util;

import android.os.Parcelable;

/**
 * An entry of a destination's special features list (weather, traffic teaser, carpool ride, ...);
 * its type tells which detail view shows it.
 */
public abstract class CustomItem implements Parcelable {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

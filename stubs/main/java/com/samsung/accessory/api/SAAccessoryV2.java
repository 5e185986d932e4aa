// Stand-in for the Samsung Accessory SDK: an accessory in the form newer frameworks send it.
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

final class SAAccessoryV2 {

    static final Parcelable.Creator<SAAccessoryV2> CREATOR = new Parcelable.Creator<SAAccessoryV2>() {
        public SAAccessoryV2 createFromParcel(Parcel parcel) {
            return new SAAccessoryV2(SAAccessory.CREATOR.createFromParcel(parcel));
        }

        public SAAccessoryV2[] newArray(int size) {
            return new SAAccessoryV2[size];
        }
    };

    private final SAAccessory accessory;

    SAAccessoryV2(SAAccessory accessory) {
        this.accessory = accessory;
    }

    SAAccessory getAccessory() {
        return accessory;
    }
}

/*
 * Parcelable list item holding counts of critical, major and minor traffic events plus two scale
 * values, with the item type set to 4 in both constructors. writeToParcel and the private parcel
 * constructor move the five ints in one fixed order, and CREATOR lets Android rebuild items from a
 * Parcel through that constructor.
 */
package com.rentatec.navigator_select.util;

import android.os.Parcel;
import android.os.Parcelable;

public class TrafficTeaserItem extends CustomItem
{
    /**
     * Required by the Parcelable contract; Android finds it by the name CREATOR through
     * reflection, so it must stay public and static.
     */
    static public final Parcelable.Creator<TrafficTeaserItem> CREATOR = new Parcelable.Creator<TrafficTeaserItem>()
    {
        @Override
        public TrafficTeaserItem createFromParcel(Parcel source)
        {
            return new TrafficTeaserItem(source);
        }

        @Override
        public TrafficTeaserItem[] newArray(int size)
        {
            return new TrafficTeaserItem[size];
        }
    };

    private int mNumberCritical;
    private int mNumberMajor;
    private int mNumberMinor;
    private int mTrafficScaleValue;
    private int mSafetyCamsScaleValue;

    public TrafficTeaserItem()
    {
        setType(4);
    }

    /**
     * Fields are read in the order writeToParcel writes them; a field must be added or moved in
     * both places, or values shift into the wrong fields.
     */
    private TrafficTeaserItem(final Parcel source)
    {
        mNumberCritical = source.readInt();
        mNumberMajor = source.readInt();
        mNumberMinor = source.readInt();

        mTrafficScaleValue = source.readInt();
        mSafetyCamsScaleValue = source.readInt();
        // The type is not in the parcel, so it is set again here.
        setType(4);
    }

    /**
     * @return number of critical traffic Events
     */
    public int getNumberCritical()
    {
        return mNumberCritical;
    }

    /**
     * @return number of major traffic Events
     */
    public int getNumberMajor()
    {
        return mNumberMajor;
    }

    /**
     * @return number of minor traffic Events
     */
    public int getNumberMinor()
    {
        return mNumberMinor;
    }

    public int getSafetyCamsScaleValue()
    {
        return mSafetyCamsScaleValue;
    }

    public int getTrafficScaleValue()
    {
        return mTrafficScaleValue;
    }

    /**
     * @param numberCritical number of critical traffic Events
     */
    public void setNumberCritical(final int numberCritical)
    {
        mNumberCritical = numberCritical;
    }

    /**
     * @param numberMajor number of major traffic Events
     */
    public void setNumberMajor(final int numberMajor)
    {
        mNumberMajor = numberMajor;
    }

    /**
     * @param numberMinor number of minor traffic Events
     */
    public void setNumberMinor(final int numberMinor)
    {
        mNumberMinor = numberMinor;
    }

    public void setSafetyCamsScaleValue(final int safetyCamsScaleValue)
    {
        mSafetyCamsScaleValue = safetyCamsScaleValue;
    }

    public void setTrafficScaleValue(final int trafficScaleValue)
    {
        mTrafficScaleValue = trafficScaleValue;
    }

    @Override
    public int describeContents()
    {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // The order here defines the parcel layout that the private constructor reads back.
        dest.writeInt(mNumberCritical);
        dest.writeInt(mNumberMajor);
        dest.writeInt(mNumberMinor);

        dest.writeInt(mTrafficScaleValue);
        dest.writeInt(mSafetyCamsScaleValue);
    }
}

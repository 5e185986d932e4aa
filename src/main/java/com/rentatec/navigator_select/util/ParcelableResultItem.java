/*
 * Applies the same key-in-parcel scheme to NK_ISearchResultItem. Building one from an item
 * registers the item in ObjectRegistry and keeps the returned key, and the parcel holds only that
 * int. CREATOR casts the object looked up by that key back to NK_ISearchResultItem.
 */
package com.rentatec.navigator_select.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentatec.nk.iface.NK_ISearchResultItem;

public final class ParcelableResultItem implements Parcelable {
   public static final Parcelable.Creator<ParcelableResultItem> CREATOR = new Parcelable.Creator<ParcelableResultItem>() {
      public ParcelableResultItem createFromParcel(Parcel lSource) {
         int objectKey = lSource.readInt();
         // The cast requires the key to name an NK_ISearchResultItem; an object of another type
         // under that key throws ClassCastException.
         NK_ISearchResultItem resultItem = (NK_ISearchResultItem) ObjectRegistry.getInstance().get(objectKey);
         return new ParcelableResultItem(resultItem, objectKey);
      }
      public ParcelableResultItem[] newArray(int lSize) {
         return new ParcelableResultItem[lSize];
      }
   };

   private final NK_ISearchResultItem mResultItem;
   private final ObjectRegistry mObjectCache;
   private final int mObjectKey;

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(mObjectKey);
   }

   public ParcelableResultItem(NK_ISearchResultItem resultItem) {
      mResultItem = resultItem;
      mObjectCache = ObjectRegistry.getInstance();
      mObjectKey = mObjectCache.register(mResultItem);
   }
   
   public ParcelableResultItem(NK_ISearchResultItem resultItem, int objectKey) {
      mResultItem = resultItem;
      mObjectCache = ObjectRegistry.getInstance();
      mObjectKey = objectKey;
   }

   public NK_ISearchResultItem getResultItem() {
      return mResultItem;
   }

   /**
    * Releases the registry entry for this key; copies read back from parcels share the same key.
    */
   public void removeCurrentCacheItem() {
      mObjectCache.unregister(mObjectKey);
   }
}

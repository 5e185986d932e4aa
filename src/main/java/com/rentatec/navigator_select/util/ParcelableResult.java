/*
 * Passes an NK_IObject as a Parcelable by writing only an int key. The constructor that takes just
 * the object registers it in ObjectRegistry, writeToParcel writes that key, and CREATOR reads the
 * key and looks the object up again in the same registry. removeCurrentCacheItem releases the key.
 */
package com.rentatec.navigator_select.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentatec.nk.iface.NK_IObject;

public final class ParcelableResult implements Parcelable {
   public static final Parcelable.Creator<ParcelableResult> CREATOR = new Parcelable.Creator<ParcelableResult>() {

      @Override
      public ParcelableResult createFromParcel(Parcel lSource) {
         int objectKey = lSource.readInt();
         NK_IObject resultObject = ObjectRegistry.getInstance().get(objectKey);
         return new ParcelableResult(resultObject, objectKey);
      }

      @Override
      public ParcelableResult[] newArray(int lSize) {
         return new ParcelableResult[lSize];
      }
   };

   private NK_IObject mIObject;
   private ObjectRegistry mObjectCache;
   private int mObjectKey;

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(mObjectKey);
   }

   public ParcelableResult(NK_IObject iObject) {
      mIObject = iObject;
      mObjectCache = ObjectRegistry.getInstance();
      mObjectKey = mObjectCache.register(mIObject);
   }

   /**
    * Used when unparceling: it reuses an existing key instead of registering again, so a round
    * trip adds no new registry entry.
    */
   public ParcelableResult(NK_IObject iObject, int objectKey) {
      mIObject = iObject;
      mObjectCache = ObjectRegistry.getInstance();
      mObjectKey = objectKey;
   }

   public NK_IObject getResultObject() {
      return mIObject;
   }

   public void removeCurrentCacheItem() {
      mObjectCache.unregister(mObjectKey);
   }
}

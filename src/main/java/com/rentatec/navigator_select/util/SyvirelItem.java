/*
 * CustomItem with a fixed type of 7 and no parceled fields: writeToParcel writes nothing and the
 * Parcel constructor reads nothing, so every unparceled copy is a fresh item of type 7.
 */
package com.rentatec.navigator_select.util;

import android.os.Parcel;
import android.os.Parcelable;

public class SyvirelItem extends CustomItem {
   public static final Parcelable.Creator<SyvirelItem> CREATOR = new Parcelable.Creator<SyvirelItem>() {

      public SyvirelItem createFromParcel(Parcel in) {
         return new SyvirelItem(in);
      }

      public SyvirelItem[] newArray(int size) {
         return new SyvirelItem[size];
      }

   };
   
   public SyvirelItem() {
      setType(7);
   }
   
   private SyvirelItem(Parcel in) {
      setType(7);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
   }
}

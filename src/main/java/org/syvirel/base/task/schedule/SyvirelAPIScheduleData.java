/*
 * Holds the target of a schedule query: each factory method sets just one of a coordinate, a user
 * id, a group id or a contacts flag. The protected constructor leaves all fields null, and the
 * factories that take input return null with a warning when that input is unusable. Equality and
 * hashing cover all four fields, so two instances built from the same input compare equal, and
 * getResourceKey hands the instance to the key factory to identify the schedule.
 */
package org.syvirel.base.task.schedule;

import java.io.Serializable;

import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.data.update.SyvirelResourceKeyFactory;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

/**
 * Data of schedule.
 */
public class SyvirelAPIScheduleData implements Serializable {
  private static final long serialVersionUID = -1642927597698070772L;

/**
 * Class-wide log tag used by the static factories, which have no instance to take a tag from.
 */
public static String sTAG = Utils.getTag(SyvirelAPIScheduleData.class);

  private GeoCoordinate mCoord;
  private String        mUserId;
  private String        mGroupId;
  private Boolean       mContacts;

  public String TAG = Utils.getTag(this);

  /**
   * Leaves every field null; the factories below set the one field that defines the query.
   */
  protected SyvirelAPIScheduleData() {
  }

  /**
   * Factory method to create an object with the given coord or null, if the given coord is invalid.
   */
  public static SyvirelAPIScheduleData createWithCoordinate(GeoCoordinate coord) {
    SyvirelAPIScheduleData returnValue = null;

    // Both a null coordinate and one that reports itself as a null location are refused with a
    // warning instead of producing an object.
    if( coord != null && !coord.isNullLocation()) {
      returnValue = new SyvirelAPIScheduleData();
      returnValue.mCoord = coord;
    } else {
      CommonLogger.w(sTAG, "invalid coord given - object is not created; coord: " + coord);
    }

    return returnValue;
  }

  /**
   * Factory method to create an object with the given userId or null, if the given userId is null.
   */
  public static SyvirelAPIScheduleData createWithUserId(String userId) {
    SyvirelAPIScheduleData returnValue = null;

    if( userId != null ) {
      returnValue = new SyvirelAPIScheduleData();
      returnValue.mUserId = userId;
    } else {
      CommonLogger.w(sTAG, "invalid userId given - object is not created");
    }

    return returnValue;
  }

  /**
   * Factory method to create an object with the given groupId or null, if the given groupId is null.
   */
  public static SyvirelAPIScheduleData createWithGroupId(String groupId) {
    SyvirelAPIScheduleData returnValue = null;

    if( groupId != null ) {
      returnValue = new SyvirelAPIScheduleData();
      returnValue.mGroupId = groupId;
    } else {
      CommonLogger.w(sTAG, "invalid groupId given - object is not created");
    }

    return returnValue;
  }

  /**
   * Factory method to create an object with mContacts set to true.
   */
  public static SyvirelAPIScheduleData createWithContacts() {
    // Always succeeds, since there is no input to check; the flag is set to true.
    SyvirelAPIScheduleData returnValue = new SyvirelAPIScheduleData();
    returnValue.mContacts = true;
    return returnValue;
  }

  public SyvirelResourceKey getResourceKey() {
    return SyvirelResourceKeyFactory.createScheduleKey(this);
  }

  public GeoCoordinate getCoord() {
    return mCoord;
  }

  public String getUserId() {
    return mUserId;
  }

  public String getGroupId() {
    return mGroupId;
  }

  public Boolean getContacts() {
    return mContacts;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();

    builder.append("SyvirelAPIScheduleData [coord:");
    // Coordinates are shown rounded to two decimal places, so points such as 52.5212/13.4049 and
    // 52.5188/13.4012 both print as 52.52/13.40; use equals, not this text, to tell them apart.
    if( mCoord != null && !mCoord.isNullLocation() ) {
      builder.append(String.format("%.2f", mCoord.getLatitude()) + "/" + String.format("%.2f", mCoord.getLongitude()));
    } else {
      builder.append("(invalid)");
    }
    builder.append(", userId:");
    builder.append(mUserId);
    builder.append(", groupId:");
    builder.append(mGroupId);
    builder.append(", contacts:");
    builder.append(mContacts);

    return builder.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Fields are combined in the same order equals checks them, with null counting as 0, so equal
    // objects always give the same hash.
    result = prime * result + ((mContacts == null) ? 0 : mContacts.hashCode());
    result = prime * result + ((mCoord == null) ? 0 : mCoord.hashCode());
    result = prime * result + ((mGroupId == null) ? 0 : mGroupId.hashCode());
    result = prime * result + ((mUserId == null) ? 0 : mUserId.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Comparing exact classes rather than using instanceof means a subclass instance never equals
    // a plain instance, even with identical fields.
    if (getClass() != obj.getClass())
      return false;
    SyvirelAPIScheduleData other = (SyvirelAPIScheduleData) obj;
    if (mContacts == null) {
      if (other.mContacts != null)
        return false;
    } else if (!mContacts.equals(other.mContacts))
      return false;
    if (mCoord == null) {
      if (other.mCoord != null)
        return false;
    } else if (!mCoord.equals(other.mCoord))
      return false;
    if (mGroupId == null) {
      if (other.mGroupId != null)
        return false;
    } else if (!mGroupId.equals(other.mGroupId))
      return false;
    if (mUserId == null) {
      if (other.mUserId != null)
        return false;
    } else if (!mUserId.equals(other.mUserId))
      return false;
    return true;
  }

}

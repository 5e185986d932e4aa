/*
 * Builds resource keys for specific loads by calling a SyvirelResourceKey constructor and then
 * putting the values that tell keys apart into its extra-values map, under the string names
 * declared here. The key's equals and hashCode include that map, so whatever is stored there
 * decides which keys count as the same resource.
 */
package org.syvirel.base.data.update;

import java.io.Serializable;
import java.util.Map;

import org.syvirel.base.data.filter.SyvirelResourceFilter;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.types.SyvirelElementTypeConversationMessageSubType;
import org.syvirel.base.data.types.SyvirelRideMatchNavInfo;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.task.schedule.SyvirelAPIScheduleData;

public class SyvirelResourceKeyFactory {
    /**
     * These are extra-value names, and code that reads a key's extras must use the same strings to
     * get the stored values back.
     */
    public static String RESOURCE_KEY_EXTRA_SCHEDULE_DATA = "resource-schedule-data";
    
    public static String RESOURCE_KEY_EXTRA_USER_CONTEXT = "resource-user-context";
    public static String RESOURCE_KEY_EXTRA_RIDE_ID = "ride-id";
    public static String RESOURCE_KEY_EXTRA_RIDE_TYPE = "ride-type";
    public static String RESOURCE_KEY_EXTRA_MATCH_ID = "match-id";
    public static String RESOURCE_KEY_EXTRA_NAV_INFO = "ride-match-nav-info";
    
    /**
     * The ident is the schedule data's toString text and the object itself goes into the extras,
     * so equality also depends on that class's equals. A null argument throws
     * NullPointerException.
     */
    public static SyvirelResourceKey createScheduleKey(SyvirelAPIScheduleData scheduleData) {
        SyvirelResourceKey result = new SyvirelResourceKey(SyvirelElementType.Schedules, scheduleData.toString());
        result.getExtraValues().put(RESOURCE_KEY_EXTRA_SCHEDULE_DATA, scheduleData);        
        return result;
    }
    
    /**
     * The ident is null, so keys for different users differ only by the user ident stored in the
     * extras.
     */
    public static SyvirelResourceKey createVehicleIndexKey(String userIdent) {
        SyvirelResourceKey result = new SyvirelResourceKey(SyvirelElementType.Vehicle, null);
        result.getExtraValues().put(RESOURCE_KEY_EXTRA_USER_CONTEXT, userIdent);
        return result;
    }
    
    public static SyvirelResourceKey createRideMatchConversationMessageWithTag(SyvirelResourceKey.ResourceTag resourceTag,
                                                                             SyvirelResourceFilter filter, 
                                                                             String rideId, 
                                                                             SyvirelRideType rideType, 
                                                                             String matchId
    ) {
        // The constructor replaces a null filter with a new SyvirelResourceFilter, and the sub
        // type 0 it sets is overwritten just below.
        SyvirelResourceKey result = new SyvirelResourceKey(resourceTag, SyvirelElementType.ConversationMessage, null, filter);
        // Stores the enum ordinal, so reordering SyvirelElementTypeConversationMessageSubType
        // changes the stored sub type. The ident is null; ride, ride type and match ids in the
        // extras tell keys apart.
        result.setElementSubType(SyvirelElementTypeConversationMessageSubType.RideMatch.ordinal());
        // getExtraValues returns the key's own map, so these puts change the key itself, including
        // its hashCode.
        Map<String, Serializable> extraValues = result.getExtraValues();
        extraValues.put(RESOURCE_KEY_EXTRA_RIDE_ID, rideId);
        extraValues.put(RESOURCE_KEY_EXTRA_RIDE_TYPE, rideType);
        extraValues.put(RESOURCE_KEY_EXTRA_MATCH_ID, matchId);
        return result;
    }
    
    /**
     * Here the match id is the ident, and the nav info also goes into the extras, so two keys for
     * the same match with different nav info are not equal.
     */
    public static SyvirelResourceKey createRideMatchWithTag(SyvirelResourceKey.ResourceTag resourceTag, String rideId, SyvirelRideType rideType, String matchId, SyvirelRideMatchNavInfo navInfo) {
        SyvirelResourceKey result = new SyvirelResourceKey(resourceTag, SyvirelElementType.RideMatch, matchId, null);
        Map<String, Serializable> extraValues = result.getExtraValues();
        extraValues.put(RESOURCE_KEY_EXTRA_RIDE_ID, rideId);
        extraValues.put(RESOURCE_KEY_EXTRA_RIDE_TYPE, rideType);
        extraValues.put(RESOURCE_KEY_EXTRA_NAV_INFO, navInfo);
        return result;
    }
    
}

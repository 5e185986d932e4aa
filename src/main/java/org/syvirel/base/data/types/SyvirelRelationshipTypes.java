/*
 * Maps the relation kinds to and from lower-case wire strings such as "drove_together", using one
 * map filled by a static block at class load. fromShortString does a case-insensitive search of
 * the map's values and falls back to Unknown with a logged warning; toShortString, static or
 * instance, returns the mapped string, so each constant round-trips, e.g. DirectContact to
 * "direct_contact" and back.
 */
package org.syvirel.base.data.types;

import java.util.HashMap;
import java.util.Map;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

public enum SyvirelRelationshipTypes
{
    Unknown,
    Users,
    ShareGroup,
    RequestingContact,
    RequestedContact,
    IndirectContact,
    DirectContact,
    MatchingProcess,
    DroveTogether,
    Self;

	/*
	 * Short string translation support
	 */

    private static final String sUnknown = "$$unknown$$";
    /**
     * Users is written as "syvirel_users", not "users"; a bare "users" parses to Unknown.
     */
    private static final String sUsers = "syvirel_users";
    private static final String sShareGroup = "share_group";
    private static final String sRequestingContact = "requesting_contact";
    private static final String sRequestedContact = "requested_contact";
    private static final String sIndirectContact = "indirect_contact";
    private static final String sDirectContact = "direct_contact";
    private static final String sMatchingProcess = "matching_process";
    private static final String sDroveTogether = "drove_together";
    private static final String sSelf = "self";

    /**
     * Shared by both directions of the translation; all ten constants have an entry, each with a
     * distinct string.
     */
    private static Map<SyvirelRelationshipTypes, String> shortStringMapping;

    static
    {
        shortStringMapping = new HashMap<SyvirelRelationshipTypes, String>();

        shortStringMapping.put(Unknown, sUnknown);
        shortStringMapping.put(Users, sUsers);
        shortStringMapping.put(ShareGroup, sShareGroup);
        shortStringMapping.put(RequestingContact, sRequestingContact);
        shortStringMapping.put(RequestedContact, sRequestedContact);
        shortStringMapping.put(IndirectContact, sIndirectContact);
        shortStringMapping.put(DirectContact, sDirectContact);
        shortStringMapping.put(MatchingProcess, sMatchingProcess);
        shortStringMapping.put(DroveTogether, sDroveTogether);
        shortStringMapping.put(Self, sSelf);
    }

    /**
     * Gets the correct type for a short string.
     *
     * @param value a string
     * @return Returns the correct {@link SyvirelRelationshipTypes}, never null !
     */
    public static SyvirelRelationshipTypes fromShortString(String value)
    {
        for(Map.Entry<SyvirelRelationshipTypes, String> entry : shortStringMapping.entrySet())
        {
            // Matching ignores case, so "Self" and "SELF" both give Self; null never matches and
            // falls through to Unknown.
            if (entry.getValue().equalsIgnoreCase(value))
            {
                return entry.getKey();
            }
        }
        // A miss such as "DirectContact", which lacks the underscore, is logged and mapped to
        // Unknown, so callers never receive null.
        CommonLogger.w(Utils.getTag(SyvirelRelationshipTypes.class), "Unknown type " + value + " - defaulting to unknown.");
        return Unknown;
    }

    /**
     * Gets the name of a type.
     *
     * @param value a type
     * @return Returns the name of the given type.
     */
    public static String toShortString(SyvirelRelationshipTypes value)
    {
        // Delegates to the instance method, so the static form returns the wire string, not the
        // enum name; a null argument throws NullPointerException.
        return value.toShortString();
    }

    /**
     * @see SyvirelRelationshipTypes#toShortString(SyvirelRelationshipTypes)
     */
    public final String toShortString()
    {
        // Only a constant added without a put reaches the else branch, which returns the unknown
        // marker.
        if (this.shortStringMapping.containsKey(this))
        {
            return this.shortStringMapping.get(this);
        }
        else
        {
            CommonLogger.w(Utils.getTag(SyvirelRelationshipTypes.class), "Unhandled type " + this + " - defaulting to unknown.");
            return sUnknown;
        }
    }
}

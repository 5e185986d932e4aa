/*
 * Looks up ContactsContract column names and content URIs through reflection and stores them in
 * static fields, from which phone, email and postal contact queries take their projections,
 * selections and sort orders. initContactsColumns must run before those fields are read, and until
 * it succeeds they stay null. postalSortOrder is the last field set, and it also acts as the
 * guard, so once a run has fully succeeded later calls do nothing.
 */
package com.briroto.android.hal;

import android.net.Uri;

import com.briroto.android.lib.Debug;

abstract class ContactsContractCompat
{
    public static void initContactsColumns()
    {
        // postalSortOrder is non-null only after every lookup succeeded, so a failed attempt
        // leaves it null and the next call retries from the start, while fields set before the
        // failure keep their values.
        if (postalSortOrder == null) {
            try {
                // Class.forName throws if a class is absent, and the catch logs and leaves the
                // remaining fields as they were.
                Class<?> contacts = Class.forName("android.provider.ContactsContract$Contacts");
                Class<?> name = Class.forName("android.provider.ContactsContract$CommonDataKinds$StructuredName");
                Class<?> phone = Class.forName("android.provider.ContactsContract$CommonDataKinds$Phone");
                Class<?> email = Class.forName("android.provider.ContactsContract$CommonDataKinds$Email");
                Class<?> postal = Class.forName("android.provider.ContactsContract$CommonDataKinds$StructuredPostal");
                Class<?> lookup = Class.forName("android.provider.ContactsContract$PhoneLookup");
                // Each getField(...).get(null) reads a public static constant, and the null
                // receiver works only because these fields are static.
                String keDisplayName = (String) contacts.getField("DISPLAY_NAME").get(null);
                String keGivenName = (String) name.getField("GIVEN_NAME").get(null);
                String keFamilyName = (String) name.getField("FAMILY_NAME").get(null);
                String kdCID = (String) phone.getField("CONTACT_ID").get(null);
                String kdType = (String) phone.getField("TYPE").get(null);
                String kdLabel = (String) phone.getField("LABEL").get(null);
                String kdNumber = (String) phone.getField("NUMBER").get(null);
                String keId = (String) lookup.getField("_ID").get(null);
                String keType = (String) lookup.getField("TYPE").get(null);
                String keLabel = (String) lookup.getField("LABEL").get(null);
                String keNumber = (String) lookup.getField("NUMBER").get(null);
                String malId = (String) email.getField("CONTACT_ID").get(null);
                String malType = (String) email.getField("TYPE").get(null);
                String malLabel = (String) email.getField("LABEL").get(null);
                String malAddress = (String) email.getField("ADDRESS").get(null);
                String aadId = (String) postal.getField("CONTACT_ID").get(null);
                String aadType = (String) postal.getField("TYPE").get(null);
                String aadLabel = (String) postal.getField("LABEL").get(null);
                String aadFormattedAddress = (String) postal.getField("FORMATTED_ADDRESS").get(null);
                // All four projections share one layout: index 0 is a row or contact id, 1 to 3
                // are display, given and family name, 4 and 5 are type and label, and 6 is the
                // value (number, address or formatted address); the selection and sort strings
                // below index into this layout.
                phoneProjection = new String[] {
                    kdCID,
                    keDisplayName,
                    keGivenName,
                    keFamilyName,
                    kdType,
                    kdLabel,
                    kdNumber
                };
                phoneLookupProjection = new String[] {
                    keId,
                    keDisplayName,
                    keGivenName,
                    keFamilyName,
                    keType,
                    keLabel,
                    keNumber
                };
                // emailProjectionAlias and emailProjection refer to the same array, so a change
                // through one is seen through the other.
                emailProjectionAlias = emailProjection = new String[] {
                    malId,
                    keDisplayName,
                    keGivenName,
                    keFamilyName,
                    malType,
                    malLabel,
                    malAddress
                };
                postalProjection = new String[] {
                    aadId,
                    keDisplayName,
                    keGivenName,
                    keFamilyName,
                    aadType,
                    aadLabel,
                    aadFormattedAddress
                };
                // The content URIs are read the same way, and phoneFilterUri comes from
                // PhoneLookup, whose projection starts with its own id column rather than a
                // contact id.
                phoneUri = (Uri) phone.getField("CONTENT_URI").get(null);
                emailUri = (Uri) email.getField("CONTENT_URI").get(null);
                postalUri = (Uri) postal.getField("CONTENT_URI").get(null);
                phoneFilterUri = (Uri) lookup.getField("CONTENT_FILTER_URI").get(null);
                emailLookupUri = (Uri) email.getField("CONTENT_LOOKUP_URI").get(null);
                phoneSortOrder = kdCID + " ASC";
                // Example: emailSelection becomes LOWER(<address column>) == LOWER(?), a
                // case-insensitive match with one bind argument.
                emailSelection = "LOWER(" + emailProjection[6] + ") == LOWER(?)";
                emailSortOrder = emailProjection[0] + " ASC";
                // postalSelection matches against the formatted-address column the same
                // case-insensitive way.
                postalSelection = "LOWER(" + postalProjection[6] + ") == LOWER(?)";
                postalSortOrder = postalProjection[0] + " ASC";
            } catch (Throwable t) {
                Debug.log(3, "ContactsContract class not found.  Reverting back to just using older Contacts class.");
            }
        }
    }

    public static String[] phoneProjection = null;
    public static String[] phoneLookupProjection = null;
    public static String[] emailProjection = null;
    public static String[] emailProjectionAlias = null;
    public static String[] postalProjection = null;
    public static Uri phoneUri = null;
    public static Uri emailUri = null;
    public static Uri postalUri = null;
    public static Uri phoneFilterUri = null;
    public static Uri emailLookupUri = null;
    public static String phoneSortOrder = null;
    public static String phoneLookupSortOrder = null;
    public static String emailSelection = null;
    public static String emailSortOrder = null;
    public static String phoneLookupSelection = null;
    public static String postalSelection = null;
    public static String postalSortOrder = null;
}

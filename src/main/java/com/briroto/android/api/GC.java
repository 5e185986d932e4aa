/*
 * Shared string keys, each returned by a static method that simply gives back its literal.
 */
package com.briroto.android.api;

///  Names shared between the app and the SDK.
public class GC
{
    /**
     * The four methods from here, named LINKED_ACCOUNT_TYPE_..., give the linked-account type
     * names: facebook, twitter, evernote and pairing.
     */
    public static String LINKED_ACCOUNT_TYPE_FACEBOOK()
    {
        return "facebook";
    }

    public static String LINKED_ACCOUNT_TYPE_TWITTER()
    {
        return "twitter";
    }

    public static String LINKED_ACCOUNT_TYPE_EVERNOTE()
    {
        return "evernote";
    }

    public static String LINKED_ACCOUNT_TYPE_PAIRING()
    {
        return "pairing";
    }

    public static String LINKED_ACCOUNT_PROPERTY_INVITE_CLIENT_SEND()
    {
        return "invite_client_send";
    }

    /**
     * Keys and values for ticket visibility. The two key names are "location" and "context", and
     * the two location values are "visible" and "hidden".
     */
    public static String TICKET_VISIBILITY_KEY_LOCATION()
    {
        return "location";
    }

    public static String TICKET_VISIBILITY_KEY_CONTEXT()
    {
        return "context";
    }

    public static String TICKET_VISIBILITY_LOCATION_VISIBLE()
    {
        return "visible";
    }

    public static String TICKET_VISIBILITY_LOCATION_HIDDEN()
    {
        return "hidden";
    }
}

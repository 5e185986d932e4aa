/*
 * Supplies the error codes that RPC methods send back, each as a static method. Every method
 * returns its own name in lower case, and each call returns the same interned literal, so the
 * codes compare equal both by equals and by ==.
 */
package com.briroto.android.rpc;

///  Error codes that the RPC methods answer with.
public class RpcErrors
{
    /**
     * The INVALID_ codes share the invalid_ prefix; the other codes end in _required or
     * _not_found.
     */
    public static String CODE_OR_ID_REQUIRED()
    {
        return "code_or_id_required";
    }

    public static String INVALID_ACTION()
    {
        return "invalid_action";
    }

    public static String INVALID_BODY()
    {
        return "invalid_body";
    }

    public static String INVALID_CODE()
    {
        return "invalid_code";
    }

    public static String INVALID_DESTINATION()
    {
        return "invalid_destination";
    }

    public static String INVALID_DURATION()
    {
        return "invalid_duration";
    }

    public static String INVALID_EXTEND_FOR()
    {
        return "invalid_extend_for";
    }

    public static String INVALID_INVITE()
    {
        return "invalid_invite";
    }

    public static String INVALID_INVITES()
    {
        return "invalid_invites";
    }

    public static String INVALID_MESSAGE()
    {
        return "invalid_message";
    }

    public static String INVALID_SNAPSHOT()
    {
        return "invalid_snapshot";
    }

    public static String INVALID_SOURCE()
    {
        return "invalid_source";
    }

    public static String INVITE_CODE_NOT_FOUND()
    {
        return "invite_code_not_found";
    }

    public static String TICKET_ID_NOT_FOUND()
    {
        return "ticket_id_not_found";
    }

    public static String USER_ID_NOT_FOUND()
    {
        return "user_id_not_found";
    }

}

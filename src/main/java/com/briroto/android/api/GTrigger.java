/*
 * The base for triggers: a ticket, a time constraint, an id, a type and an auto-send flag.
 */
package com.briroto.android.api;

import com.briroto.android.core.GPrimitive;

public interface GTrigger
{
    GTicket getTicket();
    GTimeConstraint getTimeConstraint();
    String getId();
    boolean autoSend();
    int getType();
    /**
     * decode and encode move the trigger to and from a GPrimitive, and encode takes a format code.
     */
    void decode(GPrimitive prim);
    void encode(GPrimitive prim, int format);
}

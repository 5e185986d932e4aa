/*
 * Collects the fields of an expire-ticket reply as the JSON parser reports each primitive,
 * choosing the field by the name of the current pair. ExpireTicketRequest then reads result, error
 * and endTime from it.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

final class ExpireTicketResponse extends BaseResponseHandler
{
    /**
     * An endTime of 0 means the reply had no end_time, and ExpireTicketRequest.process skips the
     * expire-time update in that case.
     */
    public ExpireTicketResponse()
    {
        // Initialize
        this.endTime = 0;
    }

    public boolean primitive(int type, GJsonPrimitive p)
    {
        // Look for everything we need from the response
        if (this.currentName.equals("result")) {
            this.result = p.ownString(true);
        } else if (this.currentName.equals("end_time")) {
            this.endTime = p.getLong();
        } else if (this.currentName.equals("time")) {
            this._time = p.getLong();
        } else if (this.currentName.equals("error")) {
            this.error = p.ownString(true);
        } else if (this.currentName.equals("error_detail")) {
            this.errorDetail = p.ownString(true);
        }

        // Unknown names are ignored, and returning true lets parsing go on.
        return true;
    }

    public boolean endObject(int type)
    {
        // When the closing object is of type 1, this handler pops the handler stack.
        if (1 == type) {
            this.jsonHandlerStack.popHandler();
        }

        return true;
    }

    public long endTime;
}

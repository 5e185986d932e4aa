/*
 * Pairs the data row of a message with its user.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GUser;

public interface GUserMessage
{
    GDataRow getMessage();
    GUser getUser();
}

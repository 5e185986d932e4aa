/*
 * Holds a user together with one message data row. Both are set once in the constructor and
 * exposed read-only through GUserMessage.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GUser;

final class UserMessageImpl implements GUserMessage
{
   private GUser     user;
   private GDataRow  message;

   public UserMessageImpl(GUser user, GDataRow message)
   {
      // Keeps the references as passed, with no null checks.
      this.user = user;
      this.message = message;
   }

    //========================================
    // GUserMessage Interface
    //========================================

    @Override
    public final GUser getUser()
    {
        return this.user;
    }

    @Override
    public final GDataRow getMessage()
    {
        return this.message;
    }
}

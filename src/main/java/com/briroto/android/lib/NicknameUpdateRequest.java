/*
 * Builds a post request that sets the signed-in user's nickname on the server, optionally sending
 * the previous name and a reason. The constructor trims both names to the configured maximum
 * length and fixes the parse target. url() then places them in the query, and process() copies the
 * sent name back onto the user and saves it once the server answers ok.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * Server endpoint NicknameUpdate.
 */
final class NicknameUpdateRequest extends BaseApiEndpoint
{
    private GBrirotoPrivate briroto;
    private GUserPrivate user;

    private String reason;
    private String nickname;
    private String oldNickname;
    private boolean nicknameChanged;
    private RootResponseHandler updateResponse;

    public NicknameUpdateRequest(GBrirotoPrivate briroto, GUserPrivate user, String oldNickname, String reason)
    {
        this.briroto = briroto;
        this.user = user;
        this.reason = reason;

        int maxLen = this.briroto.getConfig().getMaximumNicknameLength();
        // Truncation example: with a limit of 10, "abcdefghijkl" becomes "abcdefghij" and
        // nicknameChanged is true; a name already within the limit leaves it false.
        nickname = Helpers.substrlen(this.user.getNickname(), 0, maxLen);

        // remember whether truncation changed the nickname
        nicknameChanged = !Helpers.safeEquals(nickname, this.user.getNickname());

        if (!Helpers.isEmpty(oldNickname))
        {
            this.oldNickname = Helpers.substrlen(oldNickname, 0, maxLen);
        }

        updateResponse = new RootResponseHandler();
        response = updateResponse;
    }

    @Override
    public final boolean url(StringBuilder url)
    {
        url.append("users/self/update?name=");
        if (!Helpers.isEmpty(nickname))
        {
            url.append(Helpers.urlEncode(nickname));
        }

        // if this is an update, indicate the old name and reason
        if (!Helpers.isEmpty(oldNickname))
        {
            url.append("&old_name=");
            url.append(Helpers.urlEncode(oldNickname));
        }

        if (!Helpers.isEmpty(reason))
        {
            url.append("&reason=");
            url.append(reason);
        }

        // True because the path always carries the name query parameter.
        return true;
    }

    @Override
    public final int methodType()
    {
        return 2;
    }

    @Override
    public final boolean process()
    {
        boolean parsed = false;
        if (updateResponse.result.equals("ok"))
        {
            parsed = true;
            // update name
            if (nicknameChanged || Helpers.safeEquals(nickname, user.getNickname()))
            {
                user.setNicknameCore(nickname);
                user.setNicknameSynced(true);
                ((GUserManagerPrivate)briroto.getUserManager()).save();
            }
        }

        return parsed;
    }

    @Override
    public final void cancel()
    {
        updateResponse = new RootResponseHandler();
        response = updateResponse;
    }
}

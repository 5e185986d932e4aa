/*
 * Fetches a user's profile from the server and merges the answer into the local user. For the
 * signed-in user it asks for versions, and also updates the account creation time and checks the
 * favorites version. For another user, a failed fetch removes that user from the user manager. The
 * user manager is saved once, after the name and avatar changes are applied.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * Server endpoint UserFetch.
 */
final class UserFetchRequest extends BaseApiEndpoint
{
    private GBrirotoPrivate briroto;
    private GUserPrivate user;
    private boolean isSelf;
    private String userId;
    private UserResponseParser userResponse;

    public UserFetchRequest(GBrirotoPrivate briroto, GUserPrivate user)
    {
        this.briroto = briroto;
        this.user = user;
        // The self flag and id are captured here, so url() uses the values the user had when the
        // request was created.
        this.isSelf = user.isSelf();
        this.userId = user.getId();

        userResponse = new UserResponseParser();
        response = userResponse;
    }

    @Override
    public final boolean url(StringBuilder url)
    {
        boolean isMe = false;

        url.append("users/");
        if (isSelf)
        {
            // request versions from user service
            url.append("self?fields=versions");

            isMe = true;
        }
        else
        {
            // request info from another user
            url.append(userId);
        }

        // True only for the self path, which is the one that carries a query string.
        return isMe;
    }

    @Override
    public final boolean process()
    {
        boolean parsed = false;

        if (userResponse.result.equals("ok"))
        {
            // process the name
            boolean nicknameChanged = false;
            boolean shouldSave = false;
            // A server name is applied only while the user's nickname is marked synced; otherwise
            // the local name is kept even when it differs.
            if (!Helpers.safeEquals(userResponse.name, user.getNickname())
                && user.isNicknameSynced())
            {
                user.setNicknameCore(userResponse.name);
                nicknameChanged = true;
                shouldSave = true;
            }

            // process avatar url
            GImagePrivate avatar = (GImagePrivate)user.getAvatar();
            if (!Helpers.safeEquals(userResponse.avatarUrl, avatar.getUrl())
                && user.isAvatarSynced())
            {
                // The avatar is reset to state 0 and its hash cleared along with the new URL, then
                // eventsOccurred is raised on it with type 7.
                avatar.setState(0);
                avatar.setUrl(userResponse.avatarUrl);
                avatar.setHashCode(null);
                avatar.eventsOccurred(briroto, 7, 1, avatar);

                shouldSave = true;
            }

            // notify that stuff has changed
            if (nicknameChanged)
            {
                user.eventsOccurred(briroto, 3, 1, user);
            }

            if (shouldSave)
            {
                ((GUserManagerPrivate)briroto.getUserManager()).save();
            }

            if (isSelf)
            {
                GConfigPrivate config = (GConfigPrivate)briroto.getConfig();

                // save account creation time
                long accountCreated = config.getAccountCreationTime();
                // The parser starts accountCreated at 0, so zero means the response had no
                // account_created value; the stored time is only replaced by a nonzero, different
                // value.
                if ((0 != userResponse.accountCreated)
                    && (accountCreated != userResponse.accountCreated))
                {
                    config.setAccountCreationTime(userResponse.accountCreated);
                    config.save();
                }

                // if they sent us favorites over, we should compare versions
                if (null != userResponse.favorites)
                {
                    GFavoritesManagerPrivate favoritesMgr = (GFavoritesManagerPrivate)briroto.getFavoritesManager();
                    favoritesMgr.checkFavoritesVersion(userResponse.favorites);
                }
            }

            parsed = true;
        }
        else if (!user.isSelf())
        {
            // a failed fetch of another user removes that user
            ((GUserManagerPrivate)briroto.getUserManager()).removeUser(user);
        }

        return parsed;
    }

    @Override
    public final void cancel()
    {
        userResponse = new UserResponseParser();
        response = userResponse;
    }
}

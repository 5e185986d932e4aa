package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GImage;
import com.briroto.android.api.GUser;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GDrawable;
import com.briroto.android.hal.Helpers;

/**
 * Sets up the initial nickname and avatar of the self user once history is synced.
 */
final class ProfileSharer implements GEventListener
{
	public ProfileSharer()
	{
	}

    public static boolean hasEmptyProfile(GBriroto briroto)
    {
        // get self user
        GUser self = briroto.getUserManager().getSelf();
        // Empty means no nickname and no avatar url; getAvatar() is assumed to be non-null.
        return (Helpers.isEmpty(self.getNickname()) && (self.getAvatar().getUrl() == null));
    }

    public static boolean isInitProfileEnabled(GBriroto briroto)
    {
        // initProfile can be triggered from config options, check if it's set
        return briroto.getConfig().getContents().getBool(Helpers.staticString("g.initProf"));
    }

    /**
     * Returns false only when Briroto is not started. Otherwise the profile is applied now if
     * history is synced, or else on the sync event.
     */
    public final boolean start(GBriroto briroto, String nickname, String avatar, GDrawable defaultAvatar)
    {
        // if briroto is not started, we can't do anything
        if ((null == briroto) || !briroto.isStarted())
        {
            return false;
        }

        _nickname = nickname;
        _avatar_url = avatar;
        _avatar = defaultAvatar;

        if (briroto.getHistoryManager().isSynced())
        {
            // history is already synced, profile is ready to be set up
            applyProfile(briroto);
        }
        else
        {
            // This listener stays registered until an event of type 1 with bit 0x80 arrives.
            briroto.addListener(Helpers.wrapThis(this));
        }
        return true;
    }

	// GEventListener interface
    @Override
    public final void eventsOccurred(GBriroto sender, int type, int code, Object ptr)
	{
        // ignore events once briroto has stopped
        if (!sender.isStarted())
        {
            return;
        }

        // the history is synced, we can start profile sharing on the side
        if (1 == type)
        {
            if ((code & 0x80) != 0)
            {
                // The profile is applied first, then the listener is removed, so it is applied
                // only once.
                applyProfile(sender);
                sender.removeListener(Helpers.wrapThis(this));
            }
        }
        else if (7 == type)
        {
            GImage image = (GImage) ptr;
            switch (image.getState())
            {
                // State 1 means the image is still loading; keep listening.
                case 1:
                    break;

                case 2:
                    GDrawable drawable = image.getDrawable();
                    GUser self = sender.getUserManager().getSelf();
                    // The avatar is set only if no avatar url appeared while the image was
                    // loading.
                    if (self.getAvatar().getUrl() == null)
                    {
                        self.setAvatar(drawable);
                    }
                    image.removeListener(Helpers.wrapThis(this));
                    break;

                // Any other state stops listening without setting an avatar.
                default:
                    image.removeListener(Helpers.wrapThis(this));
                    break;
            }
        }
    }

    private void applyProfile(GBriroto briroto)
    {
        // only fill in what the self user does not have yet
        GUser self = briroto.getUserManager().getSelf();

        // An existing nickname is never replaced, and an empty argument is ignored.
        if ((!Helpers.isEmpty(_nickname)) && Helpers.isEmpty(self.getNickname()))
        {
            self.setNickname(_nickname);
        }

        if (self.getAvatar().getUrl() == null)
        {
            // A supplied drawable takes precedence over _avatar_url.
            if (_avatar != null)
            {
                self.setAvatar(_avatar);
            }
            else if (!Helpers.isEmpty(_avatar_url))
            {
                // check if avatar is url or embedded data
                if (0 == _avatar_url.indexOf("http", 0))
                {
                    // Strings starting with "http" are fetched; anything else is passed to
                    // createDrawable as encoded data.
                    GImagePrivate image = (GImagePrivate) BrirotoFactory.createImage(null);
                    // A supported cache of 0 skips the memory lookup in ImageCacheImpl.extract.
                    image.setSupportedCache(0);
                    image.attachCache(((GBrirotoPartner) briroto).getImageCache());
                    image.setUrl(_avatar_url);
                    // The listener is added before load() so that the event fired from extract is
                    // received.
                    image.addListener(Helpers.wrapThis(this));
                    image.load();
                }
                else
                {
                    // construct avatar from encapsulated data
                    _avatar = CoreFactory.createDrawable(_avatar_url, 0);
                    self.setAvatar(_avatar);
                }
            }
        }
    }

    public String _nickname;
    public String _avatar_url;
    public GDrawable _avatar;
}

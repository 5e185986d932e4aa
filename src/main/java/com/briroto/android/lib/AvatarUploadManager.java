/*
 * Uploads the self user's avatar image. A new drawable is hashed by AvatarHashJob, which calls
 * back into uploadAvatar(drawable, hash). That method drops the request when the hash is null or
 * matches the current avatar. uploadAvatarCore then either queues UploadAvatarJob or, when
 * isReadyToUpload is false, AvatarCacheJob. While the server auth state is not 3, the request is
 * stored as pending and retried on a later event from the Briroto object. start must run before
 * the other methods. The _uploading flag is cleared only by uploadingComplete, which also drops
 * pending data and listeners and fires events.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.hal.GDrawablePrivate;
import com.briroto.android.hal.Helpers;

final class AvatarUploadManager implements GAvatarUploader
{
    ///// Static Methods ///////////////////////////////////////////////////////////////////////////

    public static void postSyncTask(GBrirotoPrivate briroto)
    {
        briroto.getHandler().post(new AvatarUploadTask(briroto));
    }


    ///// GAvatarUploader Methods //////////////////////////////////////////////////////////////////

    @Override
    public void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
        // The job queue belongs to the image cache, so hash, cache and upload jobs share it with
        // image cache work.
        _jobQueue = ((GImageCachePrivate)briroto.getImageCache()).getJobQueue();
        _selfUser = (GUserPrivate)briroto.getUserManager().getSelf();
        _avatarImage = (GImagePrivate)_selfUser.getAvatar();

        // Listen for configuration changes to sync the avatar
        _briroto.getConfig().addListener(Helpers.wrapThis(this));
    }

    @Override
    public void stop()
    {
        // The wrapped listener is removed from all three sources it may have been added to:
        // config, the Briroto object and the avatar image.
        GEventListener listener = Helpers.wrapThis(this);
        _briroto.getConfig().removeListener(listener);
        _briroto.removeListener(listener);
        _avatarImage.removeListener(listener);

        _pendingDrawable = null;
        _pendingHash = null;
        _avatarImage = null;
        _selfUser = null;
        _jobQueue = null;
        _briroto = null;
    }

    @Override
    public void syncAvatar()
    {
        // The _uploading flag set below makes any config event that arrives mid-upload call this
        // method without effect.
        if (!isUploadingAvatar() && !isAvatarSynced() && isReadyToUpload())
        {
            // Flag that we're uploading so we don't recurse
            _uploading = true;

            // Get the current image data.
            GDrawablePrivate drawable = (GDrawablePrivate)_avatarImage.getDrawable();
            // With no drawable in memory, the type 7 event handler resumes the upload once load()
            // has finished.
            if (null == drawable)
            {
                // No in-memory version. Load asynchronously.
                _avatarImage.addListener(Helpers.wrapThis(this));
                _avatarImage.load();
            }
            else
            {
                // The image's existing hash is used, so the null and identical-hash checks of
                // uploadAvatar(drawable, hash) are bypassed.
                uploadAvatarCore(drawable, _avatarImage.getHashCode());
            }
        }
    }

    @Override
    public boolean uploadAvatar(GDrawablePrivate drawable)
    {
        // A false return means the request was refused and nothing was queued.
        if (isUploadingAvatar())
        {
            return false;
        }
        else
        {
            _uploading = true;
            _jobQueue.addJob(new AvatarHashJob(this, _briroto, drawable));
            return true;
        }
    }

    @Override
    public boolean uploadAvatar(GDrawablePrivate drawable, String hashCode)
    {
        // If no hash code given, assume image is not valid
        if (null == hashCode)
        {
            // Reporting failure clears the _uploading flag set by the hash step, so a later upload
            // is not blocked.
            this.uploadingComplete(false, false);
            return false;
        }

        // Skip uploading an image identical to the current avatar
        if (Helpers.safeEquals(hashCode, _avatarImage.getHashCode()))
        {
            this.uploadingComplete(false, false);
            return false;
        }

        return uploadAvatarCore(drawable, hashCode);
    }

    @Override
    public boolean uploadAvatarCore(GDrawablePrivate drawable, String hashCode)
    {
        // Is the server session authorized?
        if (3 != _briroto.getServerPost().getAuthState())
        {
            // No. Keep track of this request as a pending item to run once
            // the session is ready.
            storePending(drawable, hashCode);
            // _uploading stays true while the request is pending, so other uploads are refused
            // until uploadingComplete runs.
            return false;
        }

        // Can the avatar be uploaded now?
        if (isReadyToUpload())
        {
            // If yes, then upload the image right away.
            _jobQueue.addJob(new UploadAvatarJob(_briroto, _avatarImage, drawable, hashCode));
        }
        else
        {
            // Otherwise, cache the image locally.
            _jobQueue.addJob(new AvatarCacheJob(this, _briroto, _avatarImage, drawable, hashCode));
        }

        // true means only that a job was queued, not that the upload succeeded.
        return true;
    }

    @Override
    public boolean isUploadingAvatar()
    {
        return _uploading;
    }

    @Override
    public boolean isAvatarSynced()
    {
        boolean synced = false;
        if (!isUploadingAvatar())
        {
            String url = _avatarImage.getUrl();
            // The result is always false while uploading. Otherwise, a URL that starts at index 0
            // with the same prefix as getLocalAvatarUrl() means the image still points at the
            // local copy, so it is not synced. An empty URL or any other URL counts as synced.
            if (Helpers.isEmpty(url) || url.indexOf(Helpers.staticString("avatar")) != 0)
            {
                synced = true;
            }
        }
        return synced;
    }

    @Override
    public void uploadingComplete(boolean success, boolean purge)
    {
        // All upload state is reset first, so even a failed or refused attempt lets the next sync
        // start.
        _uploading = false;
        _pendingDrawable = null;
        _pendingHash = null;

        GEventListener listener = Helpers.wrapThis(this);
        _briroto.removeListener(listener);
        _avatarImage.removeListener(listener);

        if (success)
        {
            _avatarImage.setState(2);
        }

        // Purge the remaining assets
        boolean save = success;
        // purge removes the local cached copy. On failure it also clears the URL and hash and
        // refreshes the user, and it forces a save although success is false.
        if (purge)
        {
            _briroto.getImageCache().remove(getLocalAvatarUrl());
            if (!success)
            {
                _avatarImage.setUrl(null);
                _avatarImage.setHashCode(null);
                ((GUserManagerPrivate)_briroto.getUserManager()).refreshUser(_selfUser);
                save = true;
            }
        }

        if (save)
        {
            ((GUserManagerPrivate)_briroto.getUserManager()).save();
        }

        // Let listeners know that the avatar caught an event
        _avatarImage.eventsOccurred(_briroto, 7, 1, _avatarImage);
        _selfUser.eventsOccurred(_briroto, 3, success ? 16 : 32, _selfUser);
    }

    @Override
    public void sessionFailed(String accessToken, GDrawablePrivate drawable, String hashCode)
    {
        // With auth state 2 the request waits for the session event. With state 3 and the same
        // access token as the failed call, the request is stored and the server post's onError is
        // called. With state 3 and a different current token, the upload is retried at once. Any
        // other state drops the request and leaves _uploading unchanged.
        int accountsState = _briroto.getServerPost().getAuthState();
        if (2 == accountsState)
        {
            storePending(drawable, hashCode);
        }
        else if (3 == accountsState)
        {
            String currentId = _briroto.getServerPost().getAccessToken();
            if (Helpers.safeEquals(currentId, accessToken))
            {
                storePending(drawable, hashCode);
                ((ListenerCallbacks)_briroto.getServerPost()).onError(accessToken);
            }
            else
            {
                uploadAvatarCore(drawable, hashCode);
            }
        }
    }


    ///// GEventListener Methods ///////////////////////////////////////////////////////////////////

    @Override
    public void eventsOccurred(GBriroto sender, int type, int code, Object more)
    {
        if (1 == type)
        {
            // The listener is removed and the pending fields are cleared even when nothing was
            // pending to retry.
            if ((code & 8) != 0)
            {
                // Handle deferred avatar uploads
                if (null != _pendingDrawable && null != _pendingHash)
                {
                    uploadAvatarCore(_pendingDrawable, _pendingHash);
                }
                _pendingDrawable = null;
                _pendingHash = null;
                _briroto.removeListener(Helpers.wrapThis(this));
            }
        }
        else if (7 == type)
        {
            if ((code & 1) != 0)
            {
                GImagePrivate image = (GImagePrivate)more;
                // State 1 keeps waiting. State 2 uploads the loaded drawable with the image's
                // hash. Any other state ends the upload as failed with purge, which clears the
                // local copy and the avatar URL.
                switch (image.getState())
                {
                case 1:
                    // Nothing
                    break;

                case 2:
                    image.removeListener(Helpers.wrapThis(this));
                    uploadAvatarCore((GDrawablePrivate)image.getDrawable(), image.getHashCode());
                    break;

                default:
                    uploadingComplete(false, true);
                    break;
                }
            }
        }
        else if (11 == type)
        {
            // Mask 0xc matches bit 4 or bit 8 of a type 11 event.
            if ((code & 0xc) != 0)
            {
                syncAvatar();
            }
        }
    }


    ///// Private Methods //////////////////////////////////////////////////////////////////////////

    private void storePending(GDrawablePrivate drawable, String hashCode)
    {
        _pendingDrawable = drawable;
        _pendingHash = hashCode;
        // Registering on the Briroto object lets the session event in eventsOccurred retry the
        // stored request.
        _briroto.addListener(Helpers.wrapThis(this));
    }

    private boolean isReadyToUpload()
    {
        // Ready if no avatar is set yet, or once a ticket has been sent
        // or the accounts are linked
        boolean ready = true;
        // When this returns false, uploadAvatarCore stores the image through AvatarCacheJob
        // instead of uploading it.
        if (_selfUser.getAvatar().getUrl() != null)
        {
            GConfigPrivate configPrivate = _briroto.getConfigPrivate();
            if (!configPrivate.hasTicketBeenSent() && !configPrivate.areAccountsLinked())
            {
                ready = false;
            }
        }
        return ready;
    }

    static String getLocalAvatarUrl()
    {
        // The prefix of this URL is what isAvatarSynced checks, so an image pointing here counts
        // as not synced.
        return Helpers.staticString("avatar") + "://local/user/self";
    }

    private GBrirotoPrivate _briroto;
    private GUserPrivate _selfUser;
    private GImagePrivate _avatarImage;
    private GJobQueue _jobQueue;
    private GDrawablePrivate _pendingDrawable;
    private String _pendingHash;
    private boolean _uploading = false;
}

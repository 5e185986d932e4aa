package com.briroto.android.lib;

import com.briroto.android.hal.GDrawablePrivate;
import com.briroto.android.hal.Platform;

/**
 * Computes a SHA-1 of the drawable's bytes and passes it back to the uploader. If no bytes are
 * available even after compress, _hash stays null and uploadAvatar ends the upload as a failure.
 */
final class AvatarHashJob extends BaseJob
{
    ///// Constructor //////////////////////////////////////////////////////////////////////////////

    public AvatarHashJob(AvatarUploadManager owner, GBrirotoPrivate briroto, GDrawablePrivate drawable)
    {
        // Initialize members
        _owner = owner;
        _briroto = briroto;
        _drawable = drawable;
    }


    ///// BaseJob Methods //////////////////////////////////////////////////////////////////////////

    @Override
    public boolean useHandler()
    {
        return true;
    }

    @Override
    public void onProcess()
    {
        // Do we have the image data we need?
        if (null != _drawable.getBuffer())
        {
            _hash = Platform.sha1(_drawable.getBuffer(), _drawable.getLength());
        }

        // If not, try to load it.
        else
        {
            if (_drawable.compress())
            {
                if (null != _drawable.getBuffer())
                {
                    _hash = Platform.sha1(_drawable.getBuffer(), _drawable.getLength());
                }
            }
        }
    }

    @Override
    public void onComplete()
    {
        // After the Briroto instance stops, the result is dropped and uploadAvatar is not called.
        if (_briroto.isStarted())
        {
            _briroto.getAvatarUploader().uploadAvatar(_drawable, _hash);
        }
    }


    ///// Package Members //////////////////////////////////////////////////////////////////////////

    final AvatarUploadManager _owner;


    ///// Private Members //////////////////////////////////////////////////////////////////////////

    private GBrirotoPrivate _briroto;
    private GDrawablePrivate _drawable;
    private String _hash;
}

package com.briroto.android.lib;

/**
 * Runnable whose run calls getAvatarUploader on the briroto object and discards the result.
 */
final class AvatarUploadTask implements Runnable
{
    public AvatarUploadTask(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
    }

    public final void run()
    {
        _briroto.getAvatarUploader();
    }

    private GBrirotoPrivate _briroto;
}

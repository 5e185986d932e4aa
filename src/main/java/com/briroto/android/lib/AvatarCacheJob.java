/*
 * Caches a new avatar drawable under the fixed local avatar key. The constructor puts it in the
 * memory cache at once. onProcess replaces the stored entry and saves the cache index. onComplete
 * then, while the Briroto instance is started, points the avatar image at the cached copy on
 * success and reports the outcome to the avatar uploader.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.GDrawablePrivate;

final class AvatarCacheJob extends BaseJob
{
    public AvatarCacheJob(AvatarUploadManager owner, GBrirotoPrivate briroto, GImagePrivate avatarImage, GDrawablePrivate drawable, String hash)
    {
        _owner = owner;
        _briroto = briroto;
        _imageCache = briroto.getImageCachePrivate();
        _avatarImage = avatarImage;
        _drawable = drawable;
        _hash = hash;
        // Every instance uses this same key, so each run overwrites the one local avatar entry
        // that AvatarUploadManager purges.
        _cacheKey = AvatarUploadManager.getLocalAvatarUrl();
        _isDone = false;

        // Put the drawable in the memory cache under the local avatar key
        _imageCache.getMemoryCache().cache(_cacheKey, _drawable);
    }

    @Override
    public boolean useHandler()
    {
        return true;
    }

    @Override
    public void onProcess()
    {
        // Remove old entry
        _imageCache.removeFromCache(_cacheKey);

        // Cache locally here
        _isDone = _imageCache.saveToCache(_cacheKey, _drawable, true);
        _imageCache.saveIndex();
    }

    @Override
    public void onComplete()
    {
        if (_briroto.isStarted())
        {
            if (_isDone)
            {
                _avatarImage.setUrl(_cacheKey);
                _avatarImage.setHashCode(_hash);
                _avatarImage.setDrawable(_drawable);
            }
            // purge is false, so a failed save still leaves the avatar's URL and hash as they
            // were.
            _briroto.getAvatarUploader().uploadingComplete(_isDone, false);
        }
    }

    final AvatarUploadManager _owner;

    private GBrirotoPrivate        _briroto;
    private GImageCachePrivate     _imageCache;
    private GImagePrivate          _avatarImage;
    private GDrawablePrivate       _drawable;
    private String           _hash;
    private String           _cacheKey;
    private boolean                 _isDone;
}

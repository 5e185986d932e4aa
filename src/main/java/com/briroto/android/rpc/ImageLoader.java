package com.briroto.android.rpc;

import com.briroto.android.api.GImage;

///  Loading of images for the RPC link (see ImageLoadWaiter).
public class ImageLoader
{
    ///  Told when an image has loaded (or failed to).
    public interface GLoadListener
    {
        void imageLoaded(GImage image);
    }
}

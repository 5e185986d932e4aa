/*
 * Delivers a loaded image to an ImageLoader.GLoadListener. If the image already has a drawable,
 * the listener is called at once. Otherwise a one-shot waiter is registered as the image's event
 * listener. loadImage chooses from the image state whether to register a waiter and whether to
 * start a load. eventsOccurred then notifies the listener once and detaches the waiter.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GImage;
import com.briroto.android.hal.Helpers;

final class ImageLoadWaiter implements GEventListener {
    private ImageLoader.GLoadListener listener;

    private ImageLoadWaiter(ImageLoader.GLoadListener listener) {
        this.listener = listener;
    }

    public static void loadImage(GImage image, ImageLoader.GLoadListener listener) {
        if (null != image.getDrawable()) {
            notifyListener(listener, image);
        } else {
            int state = image.getState();
            // In state 3 no waiter is added and nothing is loaded, so the listener is never
            // called. In state 1 a waiter is added but load() is not called again.
            if (3 != state) {
                // The waiter is registered before load() is called, so an event raised while
                // loading still reaches it.
                image.addListener(new ImageLoadWaiter(listener));
                if (1 != state) {
                    image.load();
                }
            }
        }
    }

    private static void notifyListener(ImageLoader.GLoadListener listener, GImage image) {
        if (null != listener) {
            listener.imageLoaded(image);
        }
    }

    @Override
    public final void eventsOccurred(GBriroto briroto, int eventType, int events, Object target) {
        if (7 == eventType) {
            if ((events & 1) != 0) {
                GImage image = (GImage) target;
                // While the image still reports state 1, the waiter stays registered. Any other
                // state ends the wait: the listener is notified only if a drawable exists, then
                // the waiter removes itself and clears the listener so a later event cannot notify
                // twice.
                if (1 != image.getState()) {
                    if (null != image.getDrawable()) {
                        notifyListener(listener, image);
                    }
                    image.removeListener(Helpers.wrapThis(this));
                    listener = null;
                }
            }
        }
    }
}

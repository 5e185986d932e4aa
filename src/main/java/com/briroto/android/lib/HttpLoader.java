package com.briroto.android.lib;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GHandler;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GDrawablePrivate;
import com.briroto.android.hal.GHttpConnection;
import com.briroto.android.hal.GMutex;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

/**
 * Loads drawables from http and https uris.
 */
final class HttpLoader extends SchemeContentProvider
{
    /**
     * Handler
     */
    private GHandler handler;

    /**
     * Mutex protecting the connections list
     */
    private GMutex mutex;

    /**
     * List of active connections
     */
    private GVector<GHttpConnection> connections;

    /**
     * Number of times stop() has been called
     */
    private volatile int stopCount;

    /**
     * Creates a new loader object.
     * @param        handler        handler to defer callbacks to
     */
    public HttpLoader(GHandler handler)
    {
        this.handler = handler;

        // create our thread lock.
        mutex = HalFactory.createMutex();

        // create our initial list of connections
        connections = new GVector<GHttpConnection>();

        // set this as our scheme
        setScheme(Helpers.staticString("http"));
    }

    @Override
    public final boolean isMatches(GUri uri)
    {
        boolean match = false;

        String s = uri.getScheme();
        if (!Helpers.isEmpty(s))
        {
            // A prefix test: any scheme starting with "http" matches, and a scheme containing it
            // elsewhere does not.
            int test = s.indexOf("http", 0);
            match = (0 == test);
        }

        return match;
    }

    /**
     * Helper function to configure connection for use
     * @param         http        connection object.
     * @param         url         url to connect to.
     * @param         data        data to push.
     * @param         type        type of data.
     */
    public static void configureConnection(GHttpConnection http, String url, String data, String type)
    {
        // reset our connection with the new url.
        http.setUrl(url);

        // Non-empty data makes a POST with that body, and the content type is sent only with data.
        // Null or empty data makes a GET.
        if (!Helpers.isEmpty(data))
        {
            // send post to url.
            http.setRequestMethod(2);
            http.setRequestData(data);

            if (!Helpers.isEmpty(type))
            {
                // if we have a request content type, set it now.
                http.setRequestHeader(Helpers.staticString("Content-Type"), type);
            }
        }
        else
        {
            // send get to url.
            http.setRequestMethod(1);
        }
    }

    /**
     * Helper function to decode a drawable
     * @param         http        connection that has completed.
     */
    public static GDrawablePrivate readDrawable(GHttpConnection http)
    {
        GDrawablePrivate d = null;

        // check the response code was okay
        int ret = http.getResponseCode();
        int len = http.getResponseDataLength();
        // Only a 200 response with a non-empty body is decoded. Any other code, an empty body or a
        // failed decode returns null.
        if ((200 == ret) && (len > 0))
        {
            // decode the image
            d = (GDrawablePrivate)CoreFactory.createDrawable();
            d.setBuffer(http.getResponseData(), len, false);
            if (!d.decompress(true))
            {
                // not able to decode this resource
                d = null;
            }
        }

        return d;
    }

    @Override
    public final GCommon load(GUri uri)
    {
        String url = uri.getUriString();

        // load image from http and decode into a drawable.
        GDrawablePrivate d = null;

        // Up to 5 attempts, with back-off delays between them.
        ExponentialBackOff backOff = new ExponentialBackOff();
        backOff.setLongInterval(5000);

        // remember the stop count so a stop() during this load ends it
        final int startStop = stopCount;

        for (int i = 0; (i < 5) && (startStop == stopCount); ++i)
        {
            try
            {
                // force a limit to avoid any possible infinite loops.
                // create a handler callback to kill connection and this class
                // after some reasonable timeout.
                GHttpConnection http = HalFactory.createHttpConnection();
                configureConnection(http, url, null, null);
                http.setConnectTimeout(backOff.getOsConnectTimeout());
                http.setReadTimeout(backOff.getOsReadTimeout());

                // create the ConnectionTimeout runable
                ConnectionTimeout timeOut = new ConnectionTimeout(this, http);

                // register it with the handler
                handler.postDelayed(timeOut, backOff.getPlatformTimeout());

                // big lock to resolve thread toggle.
                try
                {
                    // Registering under the mutex lets stop() find and close this connection from
                    // another thread.
                    mutex.block();
                    connections.addElement(http);
                    mutex.unblock();
                }
                catch (Exception e)
                {
                }

                // establish the connection, this will block until completion
                // (unless timer closes it) on our current thread.
                try
                {
                    // Errors are only logged; the response is still read and yields null when the
                    // connection failed.
                    http.establish();
                }
                catch (Exception e)
                {
                    Debug.ex(e, false);
                }

                // big lock to resolve thread toggle.
                try
                {
                    mutex.block();
                    connections.removeElement(http);
                    mutex.unblock();
                }
                catch (Exception e)
                {
                }

                // disarm the timer
                timeOut.disarm();

                // remove the job from the scheduler in case it has not fired yet
                handler.cancel(timeOut);

                // read the drawable
                d = readDrawable(http);

                // close
                http.close();

                // if we have an image, or the load was stopped, we're done
                if ((null != d) || (startStop != stopCount))
                {
                    break;
                }
            }
            catch (Exception e)
            {
                // drop any partial result and try again
                d = null;
                Debug.ex(e, false);
            }

            // wait a little
            Concurrent.sleep(backOff.getNextBackOffMillis());
        }

        // Null after all attempts failed.
        return d;
    }

    @Override
    public final void stop()
    {
        try
        {
            // big lock to resolve thread toggle.
            mutex.block();
            stopCount++;
            // iterate the array looking for a matching object and destroying it
            int size = connections.size();
            // Closing each registered connection makes its blocked establish() return in the
            // loading thread.
            for (int i = 0; i < size; ++i)
            {
                // get this set of resources
                GHttpConnection http = connections.elementAt(i);

                // close the connection to halt the thread
                try
                {
                    http.close();
                }
                catch (Exception e)
                {
                }
            }
            mutex.unblock();
        }
        catch (Exception e)
        {
        }
    }
}

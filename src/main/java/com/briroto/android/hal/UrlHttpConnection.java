/*
 * Implements GHttpConnection over HttpURLConnection with a set order of calls. setUrl opens the
 * connection, but only when ConnectivityChecker reports a network. The setters then configure it,
 * setRequestData stores a body, establish sends that body, and the getters read the response.
 * Every setter and getter checks mConnection first, so after a failed setUrl they do nothing and
 * return null or 0. The body is read at most once into mResponseData, and mResponseText caches its
 * string form. close disconnects, and when called on the main looper it hands that work to
 * BrirotoThreadPool through CloseTask.
 */
package com.briroto.android.hal;

import android.os.Build;
import android.os.Looper;

import com.briroto.android.lib.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

/**
 * Wraps an {@link HttpURLConnection} as a {@link GHttpConnection}.
 */
final class UrlHttpConnection implements GHttpConnection
{
    /**
     * Runs once when the class loads. Below API 8 it sets a system property, which turns off
     * connection reuse for every HttpURLConnection in the process, not just this class.
     */
    static
    {
        // Disable http keep-alive pre-froyo (Android 2.2)
        try
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
            {
                System.setProperty("http.keepAlive", "false");
            }
        }
        catch (Throwable e) {}
    }

    private HttpURLConnection   mConnection;
    /**
     * Method code: 2 is POST, 3 is PUT, 4 is DELETE, and any other value is GET. It starts at 1,
     * which setRequestMethod treats as GET.
     */
    private int                 mMethod;
    /**
     * Set before the first read attempt, so a failed read is not retried and getResponseData keeps
     * returning null.
     */
    private boolean             mResponseFetched;
    private byte[]              mResponseData;
    private String              mResponseText;
    /**
     * Count of bytes from mSendData to send. establish sends a body only when this is above zero.
     */
    private int                 mSendLength;
    private byte[]              mSendData;

    /**
     * Default constructor.
     */
    public UrlHttpConnection()
    {
        mConnection = null;
        mMethod = 1;
        mResponseData = null;
        mResponseText = null;
    }


    @Override
    public final void setUrl(String url)
    {
        try
        {
            // Initiate connection
            Debug.log(1, "URL: \"" + url + "\"");
            // Without a network, setUrl returns here and leaves mConnection as it was (null on a
            // new instance). The "Failed to open URL" message below is then not logged.
            if (!ConnectivityChecker.isConnected())
            {
                Debug.log(1, "[BrirotoHttpConnection.setUrl] Not connected");
                return;
            }
            URL endpoint = new URL(url);
            // openConnection does not connect yet, so every setter must run before establish or
            // any response getter. Once connected, the platform rejects most setters, and the
            // catch blocks below hide that.
            mConnection = (HttpURLConnection)endpoint.openConnection();
            if (mConnection != null)
            {
                // For https URLs this puts in a browser-compatible hostname verifier. Other
                // schemes are left as they are.
                applyHostnameVerifier(endpoint, mConnection);
            }
        }
        catch (Throwable e)
        {
            // A malformed URL, an unsupported scheme or a failed open all end here, and every
            // later call becomes a no-op.
            mConnection = null;
        }

        // Connection created successfully?
        if (mConnection == null)
        {
            // No
            Debug.log(5, "Failed to open URL: \"" + url + "\"");
        }
    }

    @Override
    public final void setConnectTimeout(int timeout)
    {
        try
        {
            if (mConnection != null)
            {
                // Timeouts are in milliseconds, and 0 means wait without limit.
                mConnection.setConnectTimeout(timeout);
            }
        }
        catch (Throwable e) {}
    }

    @Override
    public final void setReadTimeout(int timeout)
    {
        try
        {
            if (mConnection != null)
            {
                mConnection.setReadTimeout(timeout);
            }
        }
        catch (Throwable e) {}
    }

    @Override
    public final void setFollowRedirects(boolean follow)
    {
        try
        {
            if (mConnection != null)
            {
                mConnection.setInstanceFollowRedirects(follow);
            }
        }
        catch (Throwable e) {}
    }

    @Override
    public final void setRequestMethod(int method)
    {
        try
        {
            if (mConnection != null)
            {
                // Stored only when a connection exists, so methodType reports what was actually
                // applied.
                mMethod = method;

                // Set request method
                mConnection.setDoInput(true);
                if (2 == method)
                {
                    // Output is enabled only for POST and PUT, because getOutputStream in
                    // establish needs it.
                    mConnection.setDoOutput(true);
                    mConnection.setRequestMethod("POST");
                }
                else if (3 == method)
                {
                    mConnection.setDoOutput(true);
                    mConnection.setRequestMethod("PUT");
                }
                else if (4 == method)
                {
                    mConnection.setDoOutput(false);
                    mConnection.setRequestMethod("DELETE");
                }
                else
                {
                    mConnection.setDoOutput(false);
                    mConnection.setRequestMethod("GET");
                }
            }
        }
        catch (Throwable e) {}
    }

    @Override
    public final void setRequestHeader(String name, String value)
    {
        try
        {
            if (mConnection != null)
            {
                // Setting the same header name again replaces its earlier value.
                mConnection.setRequestProperty(name, value);
            }
        }
        catch (Throwable e) {}
    }

    @Override
    public final void setCookie(String url, String cookie)
    {
        // TODO: Not supported
        Helpers.logTODO();
    }

    @Override
    public final void setRequestData(String text)
    {
        // Cleared first, so null text or a failed encoding leaves no earlier body behind.
        mSendData = null;
        mSendLength = 0;
        if (text != null)
        {
            try
            {
                // The length counts encoded bytes, not characters. For example, "héllo" is 5
                // characters but 6 UTF-8 bytes.
                mSendData = text.getBytes("UTF-8");
                mSendLength = mSendData.length;
            }
            catch (Throwable e)
            {
                Debug.ex(e, false);
            }
        }
    }

    @Override
    public final void setRequestData(byte[] bytes, int size)
    {
        // The array is kept by reference. Only its first size bytes are sent, so size must not be
        // larger than bytes.length.
        mSendData = bytes;
        mSendLength = size;
    }

    @Override
    public final int methodType()
    {
        return mMethod;
    }

    @Override
    public final void establish()
    {
        if (mConnection != null)
        {
            // Log memory usage
            DebugBase.logMemory(null);

            // Are we sending data?
            if (mSendLength > 0)
            {
                // Yes, send the data
                OutputStream ostream = null;
                try
                {
                    if (mConnection != null)
                    {
                        // Fixed-length mode sends a Content-Length of mSendLength and streams the
                        // body without buffering it. It must be set before getOutputStream is
                        // called.
                        mConnection.setFixedLengthStreamingMode(mSendLength);
                    }
                    // Getting the output stream is what opens the connection and sends the request
                    // headers.
                    ostream = openOutputStream();
                    if (ostream != null)
                    {
                        ostream.write(mSendData, 0, mSendLength);
                        ostream.flush();
                    }
                }
                catch (Throwable e)
                {
                    Debug.ex(e, false);
                }
                finally
                {
                    if (ostream != null)
                    {
                        try
                        {
                            // Closing ends the request body. The response is read later through
                            // getResponseCode or getResponseData.
                            ostream.close();
                        }
                        catch (Throwable e)
                        {
                            Debug.ex(e, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final int getResponseCode()
    {
        // Attempt to fetch response code
        Throwable err = null;
        try
        {
            if (mConnection != null)
            {
                // The platform call connects if needed, and it returns -1 when the status line
                // cannot be parsed.
                return mConnection.getResponseCode();
            }
        }
        catch (Throwable e)
        {
            err = e;

            // Attempt to estimate code from "status" response header
            try
            {
                // Fallback that takes the first word of a "status" header. For example, "404 Not
                // Found" splits to "404" and gives 404. Values of 0 or less fall through.
                String status = mConnection.getHeaderField("status");
                if (!Helpers.isEmpty(status))
                {
                    int code = Helpers.parseInt(Helpers.strSplit(status, ' ').elementAt(0));
                    if (code > 0)
                    {
                        return code;
                    }
                }
            }
            catch (Throwable e2)
            {
                Debug.ex(e2, false);
            }
        }

        // Did an exception occur?
        if (err != null)
        {
            // Yes
            if ((err.getClass().equals(IOException.class)) && (Helpers.safeEquals(err.getMessage(), "Received authentication challenge is null")))
            {
                // Only an IOException of exactly that class with this exact message becomes 401.
                // Subclasses fail the class equality test.
                return HttpURLConnection.HTTP_UNAUTHORIZED;
            }
            Debug.log(4, "BrirotoHttpConnection.getResponseCode() threw " + err.getMessage());
        }
        // 0 means no code could be found, which includes the case where mConnection is null.
        return 0;
    }

    @Override
    public final String getResponseHeader(String name)
    {
        try
        {
            if (mConnection != null)
            {
                // Null when the response has no header with this name.
                return mConnection.getHeaderField(name);
            }
        }
        catch (Throwable e) {}
        return null;
    }

    @Override
    public final String getCookie(String url)
    {
        // TODO: Not supported
        Helpers.logTODO();
        return null;
    }

    @Override
    public final String getResponseDataString()
    {
        // Already fetched and cached string?
        if (mResponseText != null)
        {
            // Yes
            return mResponseText;
        }

        // No, get data and convert
        byte[] data = getResponseData();
        if (data != null)
        {
            // Convert
            mResponseText = new String(data);
            return mResponseText;
        }

        // Data not found
        return null;
    }

    @Override
    public final byte[] getResponseData()
    {
        // Have we already fetched the response?
        if (!mResponseFetched)
        {
            // No
            readResponse();
        }
        // Null when there is no connection, when the read failed, or when Content-Length was 0.
        return mResponseData;
    }

    @Override
    public final int getResponseDataLength()
    {
        // Get data
        int len = 0;
        try
        {
            byte[] data = getResponseData();
            if (data != null)
            {
                len = data.length;
            }
            else if (mConnection != null)
            {
                // When no body was read, this falls back to the declared Content-Length, which is
                // -1 when the server did not send one.
                len = mConnection.getContentLength();
            }
        }
        catch (Throwable e)
        {
            Debug.ex(e, false);
        }
        return len;
    }

    @Override
    public final void close()
    {
        // Do we have a connection?
        if (mConnection != null)
        {
            // Is it the main thread?
            try
            {
                // Comparing loopers detects the main thread. From there the disconnect goes to the
                // pool, and mConnection stays set until that task runs.
                if (Looper.myLooper() == Looper.getMainLooper())
                {
                    // Yes, disconnect in the background
                    BrirotoThreadPool.instance().submit(new CloseTask(this, (byte) 0));
                    // The queued CloseTask calls close again on a pool thread. There the looper
                    // check fails and the disconnect below runs.
                    return;
                }
            }
            catch (Throwable e)
            {
            }

            try
            {
                mConnection.disconnect();
            }
            catch (Throwable e) {}
            // Cleared so that later calls to close and the getters do nothing.
            mConnection = null;
        }
    }

    /**
     * Opens the output stream.
     *
     * @return An output stream
     */
    private OutputStream openOutputStream()
    {
        OutputStream ostream = null;
        if (mConnection != null)
        {
            try
            {
                ostream = mConnection.getOutputStream();
            }
            catch (Throwable e)
            {
                Debug.ex(e, false);
            }
        }

        return ostream;
    }

    /**
     * Opens the input stream.  This method will return null on
     * failure.
     *
     * @return An input stream
     */
    private InputStream openInputStream()
    {
        InputStream istream = null;
        if (mConnection != null)
        {
            // Attempt to get the data
            try
            {
                // getInputStream throws for error statuses such as 404, which leads to the
                // error-stream attempt below.
                istream = mConnection.getInputStream();
            }
            catch (Throwable e)
            {
                Debug.ex(e, false);
                istream = null;
            }

            // Success?
            if (istream == null)
            {
                // Attempt to get the error stream
                Debug.log(4, "Failed to get input stream.  Attempting to get error stream.");
                try
                {
                    // Returns the error body if the server sent one, and null otherwise.
                    istream = mConnection.getErrorStream();
                    Debug.log(4, "Error stream: " + ((istream == null) ? "null" : "not null"));
                }
                catch (Throwable e2)
                {
                    Debug.ex(e2, false);
                }
            }

            // Any stream?
            try
            {
                // Is it compressed on the way back in?
                String encoding = mConnection.getHeaderField("Content-Encoding");
                // The header is checked whichever stream was obtained, so gzip error bodies are
                // unpacked as well.
                if ((!Helpers.isEmpty(encoding)) && (encoding.equalsIgnoreCase("gzip")))
                {
                    // Yes, wrap stream
                    istream = new GZIPInputStream(istream);
                }
            }
            catch (Throwable e)
            {
                Debug.ex(e, false);
            }
        }

        return istream;
    }

    /**
     * Reads the response.
     *
     * @return  True if successful
     */
    private boolean readResponse()
    {
        // Valid connection and not yet fetched?
        if ((mConnection != null) && (!mResponseFetched))
        {
            // Yes, set flag so we at least try once
            mResponseFetched = true;

            // Read from the stream
            InputStream istream = null;
            try
            {
                // Is there any data?
                int len = mConnection.getContentLength();
                Debug.log(1, "Response content-length: " + len);
                // Only a length of exactly 0 skips the read. An unknown length of -1 still reads
                // until end of stream.
                if (len != 0)
                {
                    // Open the stream
                    istream = openInputStream();
                    if (istream != null)
                    {
                        // Read the data
                        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                        // Buffer sizing examples: a len of -1 or 300 gives 1024, 2000 gives
                        // min(8192, 4000) = 4000, and 10000 gives 8192.
                        int bufSize = (len <= 512) ? 1024 : Math.min(8192, len * 2);
                        byte[] buffer = new byte[bufSize];
                        while (true)
                        {
                            // The loop ends only when read returns -1, so a body longer than the
                            // declared length is still read in full.
                            int read = istream.read(buffer, 0, buffer.length);
                            if (read < 0)
                            {
                                break;
                            }
                            ostream.write(buffer, 0, read);
                        }

                        // Store the result
                        Debug.log(1, "Response bytes read: " + ostream.size());
                        mResponseData = ostream.toByteArray();
                        return true;
                    }
                }
                else
                {
                    // Nothing to read
                    return true;
                }
            }
            catch (Throwable e)
            {
                Debug.ex(e, false);
            }
            finally
            {
                if (istream != null)
                {
                    try
                    {
                        istream.close();
                    }
                    catch (Throwable e)
                    {
                        Debug.ex(e, false);
                    }
                }
            }
        }
        // Reached when there is no stream, an exception was thrown, or the response was already
        // fetched.
        return false;
    }

    /**
     * Applies browser-compatible hostname verification to HTTPS connections.
     */
    public static void applyHostnameVerifier(URL url, HttpURLConnection connection)
    {
        // The cast holds because openConnection on an https URL returns an HttpsURLConnection.
        if (url.getProtocol().equalsIgnoreCase("https"))
        {
            ((HttpsURLConnection)connection).setHostnameVerifier(new BrowserCompatHostnameVerifier());
        }
    }
}

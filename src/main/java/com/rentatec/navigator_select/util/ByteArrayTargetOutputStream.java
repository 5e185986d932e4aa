/*
 * Collects every byte array passed to write into one in-memory buffer, so the output handed to the
 * engine can be read back as a single array through toBytes, which returns a copy of everything
 * written so far.
 */
package com.rentatec.navigator_select.util;

import android.util.Log;

import com.rentatec.nk.iface.NK_IOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * {@link NK_IOutputStream} implementation
 * 
 */
public final class ByteArrayTargetOutputStream implements NK_IOutputStream
{

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * @return byte array containing written stuff
     */
    public final byte[] toBytes()
    {

        return buffer.toByteArray();
    }

    @Override
    public final boolean write(byte[] data)
    {

        // Null data writes nothing and returns false; non-null data returns true even if the
        // buffer write throws, which is only logged.
        boolean result = false;

        if (data != null)
        {

            result = true;
            try
            {

                buffer.write(data);

            }
            catch (IOException e)
            {

                Log.w("TargetOutputStream", e.getMessage());
            }
        }

        return result;
    }
}

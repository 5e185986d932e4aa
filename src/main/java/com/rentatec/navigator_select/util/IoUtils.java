/*
 * Stream helpers: one copies a stream into another in chunks, the other closes a Closeable while
 * logging and returning any error instead of throwing it.
 */
package com.rentatec.navigator_select.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

  /**
   * Reads up to 4096 bytes at a time until read returns -1, capping the total at Integer.MAX_VALUE
   * so the int counter cannot overflow; neither stream is closed.
   */
  public static void copyStream(final InputStream inStream, final OutputStream outStream) throws IOException {
    final int CHUNK_SIZE = 4096;
    final int MAX_TOTAL = Integer.MAX_VALUE;

    byte[] buffer = new byte[CHUNK_SIZE];
    int totalRead = 0;
    int chunkRead;

    while(totalRead < MAX_TOTAL &&
        (chunkRead = inStream.read(buffer, 0, Math.min(MAX_TOTAL - totalRead, CHUNK_SIZE))) != -1
    ) {
      outStream.write(buffer, 0, chunkRead);
      totalRead += chunkRead;
    }
  }

  /**
   * Returns null on success, or the IOException thrown by close.
   */
  public static IOException closeQuietly(final Closeable closeable) {
    IOException result = null;
    try {
      closeable.close();
    }
    catch(IOException ex) {
      if(Log.isLoggable("IOAssistant", Log.ERROR)) Log.e("IOAssistant", "Error while closing", ex);
      result = ex;
    }
    return result;
  }

}

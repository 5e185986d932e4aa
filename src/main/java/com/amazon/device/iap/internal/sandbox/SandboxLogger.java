/*
 * Implements the Logger contract for sandbox mode, reporting debug and error levels as enabled and
 * writing error messages to the Android log behind a fixed sandbox prefix.
 */
package com.amazon.device.iap.internal.sandbox;

import android.util.Log;

import com.amazon.device.iap.internal.Logger;

public class SandboxLogger implements Logger
{
  @Override
  public boolean isDebugEnabled()
  {
    return true;
  }
  
  @Override
  public boolean isErrorEnabled()
  {
    return true;
  }
  
  @Override
  public void debug(String tag, String message)
  {
    formatMessage(message);
  }
  
  @Override
  public void error(String tag, String message)
  {
    Log.e(tag, formatMessage(message));
  }
  
  private static String formatMessage(String message)
  {
    return "In App Purchasing SDK - Sandbox Mode: " + message;
  }
}

package com.briroto.android.hal;

///  The app is not set up as the SDK needs (a manifest entry or permission is missing).
public class BrirotoException extends RuntimeException
{
    public BrirotoException(String message)
    {
        super(message);
    }
}

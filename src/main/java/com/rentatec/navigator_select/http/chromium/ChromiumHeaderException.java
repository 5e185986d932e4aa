package com.rentatec.navigator_select.http.chromium;

/**
 * A Chromium server answer lacks one of the X-Chromium-Result headers.
 */
public class ChromiumHeaderException extends Exception {

    private static final long serialVersionUID = 1L;

    public ChromiumHeaderException(String message) {
        super(message);
    }
}

package com.rentatec.navigator_select.hmi.foursquare.exceptions;

/**
 * A Foursquare API answer with an HTTP status other than 200; the status is kept for the callers.
 */
public class FoursquareException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public FoursquareException(int statusCode) {
        super("Foursquare API status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

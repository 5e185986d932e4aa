/*
 * Immutable value holding a server error's type, error text, details and an optional extra
 * parameter, each returned unchanged by its getter.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GServerError;

/**
 * Simple implementation of GServerError
 */
final class ServerErrorImpl implements GServerError {
    /**
     * Error type
     */
    private int type;

    /**
     * Error
     */
    private String error;

    /**
     * Error details
     */
    private String errorDetails;

    /**
     * Extra parameter
     */
    private Object extraParam;

    /**
     * Constructor
     */
    public ServerErrorImpl(int type, String error, String errorDetails) {
        // This constructor leaves extraParam null, so getExtraParam returns null for errors built
        // here.
        this.type = type;
        this.error = error;
        this.errorDetails = errorDetails;
    }

    /**
     * Constructor
     */
    public ServerErrorImpl(int type, String error, String errorDetails, Object extraParam) {
        this.type = type;
        this.error = error;
        this.errorDetails = errorDetails;
        // The extra parameter is kept as the same object reference that was passed in.
        this.extraParam = extraParam;
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final String getError() {
        return error;
    }

    @Override
    public final Object getExtraParam() {
        return extraParam;
    }

    @Override
    public final String getErrorDetails() {
        return errorDetails;
    }
}

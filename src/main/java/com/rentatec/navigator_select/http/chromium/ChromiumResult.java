package com.rentatec.navigator_select.http.chromium;

import org.apache.http.HttpResponse;

/**
 * The answer of the Chromium server to one request: the HTTP status (or -1 for a failure, -2 for no
 * network), the server's own result code and text, the body read as text, and for downloads and
 * binary answers the response whose entity is still to be read.
 */
public class ChromiumResult {

    private final int httpCode;
    private final String httpMessage;
    private final int chromiumCode;
    private final String chromiumText;
    private final String result;
    private final HttpResponse response;

    public ChromiumResult(int httpCode) {
        this(httpCode, null, -1, null, null, null);
    }

    public ChromiumResult(int httpCode, int chromiumCode) {
        this(httpCode, null, chromiumCode, null, null, null);
    }

    public ChromiumResult(int httpCode, String httpMessage, int chromiumCode, String chromiumText, String result) {
        this(httpCode, httpMessage, chromiumCode, chromiumText, result, null);
    }

    public ChromiumResult(int httpCode, String httpMessage, int chromiumCode, String chromiumText, String result,
            HttpResponse response) {
        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
        this.chromiumCode = chromiumCode;
        this.chromiumText = chromiumText;
        this.result = result;
        this.response = response;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getHttpMessage() {
        return httpMessage;
    }

    public int getChromiumCode() {
        return chromiumCode;
    }

    public String getChromiumText() {
        return chromiumText;
    }

    public String getResult() {
        return result;
    }

    public HttpResponse getResponse() {
        return response;
    }

    /** The server took the request: HTTP 200 and Chromium result code 0. */
    public boolean isOk() {
        return httpCode == 200 && chromiumCode == 0;
    }
}

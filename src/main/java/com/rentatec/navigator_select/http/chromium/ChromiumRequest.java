/*
 * Collects one server request as an ordered list of name/value parameters that always starts with
 * the command under "cmd", plus a separate header list; addParam and addHeader return the request
 * itself so calls chain.
 */
package com.rentatec.navigator_select.http.chromium;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * One request to the Chromium server: its command as the first parameter ("cmd"), further
 * parameters in order, and extra headers.
 */
public class ChromiumRequest {

    /** A request parameter; ChromiumSession URL-encodes the list of them. */
    public static class ChromiumParam implements NameValuePair {

        public final String name;
        private final String value;

        public ChromiumParam(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return value;
        }
    }

    /**
     * Kept in insertion order with duplicates allowed, so a name added twice is sent twice.
     */
    private final List<ChromiumParam> params = new ArrayList<ChromiumParam>();
    private final List<Header> headers = new ArrayList<Header>();

    public ChromiumRequest(String command) {
        params.add(new ChromiumParam("cmd", command));
    }

    public ChromiumRequest addParam(String name, String value) {
        params.add(new ChromiumParam(name, value));
        return this;
    }

    public ChromiumRequest addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
        return this;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change the request.
     */
    public List<ChromiumParam> getParams() {
        return params;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        // Form-encodes the parameters in UTF-8 and joins them with "&"; e.g. cmd "content_list"
        // plus dist "2.5" gives cmd=content_list&dist=2.5. Headers are not part of this text.
        return URLEncodedUtils.format(new ArrayList<NameValuePair>(params), "UTF-8");
    }
}

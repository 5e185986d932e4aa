/*
 * One HTTP exchange: it is configured through setters for the URL, method, headers, body, cookies,
 * timeouts and redirects, carried out by establish, read through the response getters and ended by
 * close.
 */
package com.briroto.android.hal;

public interface GHttpConnection
{
    String getCookie(String url);
    String getResponseDataString();
    String getResponseHeader(String name);
    byte[] getResponseData();
    int getResponseCode();
    int getResponseDataLength();
    int methodType();
    void close();
    void establish();
    void setConnectTimeout(int timeout);
    void setCookie(String url, String cookie);
    void setFollowRedirects(boolean follow);
    void setReadTimeout(int timeout);
    void setRequestData(String text);
    void setRequestData(byte[] bytes, int size);
    void setRequestHeader(String name, String value);
    void setRequestMethod(int method);
    void setUrl(String url);
}

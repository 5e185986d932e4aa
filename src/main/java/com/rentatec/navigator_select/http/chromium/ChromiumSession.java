/*
 * Sends a ChromiumRequest to the Chromium base URL through a shared Apache HttpClient, by GET in
 * get2 or by POST in post, and turns the outcome into a ChromiumResult. Both methods first check
 * the user's "use_internet_connection_new" preference, then build the request and keep it in a
 * field so cancel() can abort it. They map transport failures to -2 or -1, reject HTTP 4xx/5xx,
 * and read the X-Chromium-Result-Code and X-Chromium-Result-Text headers. checkRepeat, whose
 * lastRequest/repeatCount state lasts across calls, can turn a repeated code 300 into a failure.
 * For some package names the body is also parsed for an expiration date, which is stored in shared
 * preferences.
 */
package com.rentatec.navigator_select.http.chromium;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.prefs.AppPreferences;
import com.rentatec.navigator_select.hmi.select.ExpirationDateHandler;
import com.rentatec.navigator_select.util.AppUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class ChromiumSession {

    /**
     * Static, so each new session overwrites it for every instance. Encoded parameters are
     * appended to it directly, with no separator added here.
     */
    private static String baseUrl = "";

    private static boolean debugLogging = false;

    private final DefaultHttpClient httpClient;

    private final SharedPreferences preferences;
    
    /**
     * Replaced on every get2 call and never cleared, so cancel() aborts the most recently created
     * GET.
     */
    private HttpGet getRequest;

    /**
     * Replaced on every post call and never cleared, so cancel() aborts the most recently created
     * POST.
     */
    private HttpPost postRequest;

    /**
     * Read only by get2, where it lets login_live requests bypass the user's offline preference.
     */
    private boolean forceNetwork;

    /**
     * Key of the last request that got result code 300; checkRepeat uses it to count repeats.
     */
    private String lastRequest = "";

    /**
     * Count of consecutive code-300 results for lastRequest, kept between 0 and 2 after each
     * checkRepeat call.
     */
    private int repeatCount = 0;

    public ChromiumSession(DefaultHttpClient httpClient, NaviApp app) {
        this.httpClient = httpClient;
        // Both static settings are read once here, so later changes in NaviApp are not seen until
        // another session is built.
        baseUrl = NaviApp.getChromiumBaseUrl();
        debugLogging = NaviApp.isDebugLoggingEnabled();
        preferences = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
    }

	/**
	 * Aborts both the last GET and the last POST if either has been created, even if that request
	 * already finished.
	 */
	public void cancel() {
		if (getRequest != null) {
			getRequest.abort();
        }
		
        if (postRequest != null) {
        	postRequest.abort();
        }
	}

    /**
     * Runs the request synchronously as a GET and returns a ChromiumResult whose code -2 means
     * offline, a transport failure or an HTTP error, and -1 means another failure.
     */
    public ChromiumResult get2(ChromiumRequest request) {
        String paramsString = URLEncodedUtils.format(request.getParams(), "UTF-8");
        // bFlag is true when the request is subject to the offline preference. content_list,
        // content_url, feature_list and serial_code are always exempt, and login_live is exempt
        // only while forceNetwork is set. Example: "cmd=login_live&..." with forceNetwork true
        // gives bFlag false, so the request proceeds even if the preference is false.
        boolean bFlag = ((!forceNetwork || !paramsString.contains("login_live")) && !paramsString.contains("content_list")
                && !paramsString.contains("content_url") && !paramsString.contains("feature_list") && !paramsString
                .contains("serial_code"));

        // Defaults to true, so a device that never stored the preference is treated as online.
        boolean available = preferences.getBoolean("use_internet_connection_new", true);

        if (bFlag && !available) {
            if (NaviApp.isDebugLoggingEnabled()) {
            }
            return new ChromiumResult(-2);
        }

        if (NaviApp.isDebugLoggingEnabled() && NaviApp.isForceMobileConnection()) {
            String requestString = request.toString();
            // Trims the string to the part from "cmd" up to the first "&", and only when "cmd"
            // comes first. Example: "cmd=foo&x=1" becomes "cmd=foo".
            if (requestString.contains("cmd") && requestString.contains("&")) {
                int startIndex = requestString.indexOf("cmd");
                int endIndex = requestString.indexOf("&");
                if (startIndex < endIndex) {
                    requestString = requestString.substring(startIndex, endIndex);
                }
            }
            String forceMobileConnectionMsg = ">>> ... ForceMobileConnectionForAddress request : " + requestString;
        }

        // check_operator requests are sent over plain http instead of https only in this branch.
        // Every other GET uses baseUrl unchanged.
        if (NaviApp.isHttpOperatorCheckEnabled() || "com.rentatec.navigator_select".equalsIgnoreCase(NaviApp.getAppPackageName())) {
            if (paramsString.contains("check_operator")) {
                getRequest = new HttpGet(baseUrl.replace("https://", "http://") + paramsString);
            } else {
                getRequest = new HttpGet(baseUrl + paramsString);
            }
        } else {
            getRequest = new HttpGet(baseUrl + paramsString);
        }

        // The User-Agent is set before the request's own headers are added. Those are added rather
        // than set, so a second User-Agent from the request would appear as an extra header.
        getRequest.setHeader(HTTP.USER_AGENT, NaviApp.USER_AGENT);

        List<Header> headers = request.getHeaders();
        if (headers != null) {
            for (Header header : headers) {
                getRequest.addHeader(header);
            }
        }
        if (debugLogging) {
            String requestDebugMessage = "[REQUEST] " + getRequest.getRequestLine();

            for (Header header : getRequest.getAllHeaders()) {
                requestDebugMessage = "[REQUEST] " + header.getName() + ":" + header.getValue();
            }
        }

        HttpResponse response;
        try {
            // ClientProtocolException and IOException map to -2, the same code as being offline.
            // Any other exception maps to -1.
            response = httpClient.execute(getRequest);
        } catch (ClientProtocolException e) {
            if (NaviApp.isDebugLoggingEnabled()) {
            }
            return new ChromiumResult(-2);
        } catch (IOException e) {
            if (NaviApp.isDebugLoggingEnabled()) {
            }
            return new ChromiumResult(-2);
        } catch (Exception e) {
            if (NaviApp.isDebugLoggingEnabled()) {
            }
            return new ChromiumResult(-1);
        }
        String debugLogMsg;
        if (debugLogging) {
            debugLogMsg = "[RESPONSE] Protocol version:" + response.getProtocolVersion();

            for (Header header : response.getAllHeaders()) {
                debugLogMsg = "[RESPONSE] " + header.getName() + ":" + header.getValue();
            }

            debugLogMsg = "[RESPONSE] Locale:" + response.getLocale();
        }

        String serverTimeStamp = null;
        // For the listed package names, the first "Date" response header is saved as "serverDate",
        // and serverTimeStamp keeps it for later use in this call.
        if ("com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName())
                || "com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())
                || "com.rentatec.navigator_amazon_eu40_underground"
                        .equals("com.rentatec.navigator_checkout_dach")) {
            for (Header header : response.getAllHeaders()) {
                if ("Date".equalsIgnoreCase(header.getName())) {
                    serverTimeStamp = header.getValue();
                    preferences.edit().putString("serverDate", serverTimeStamp).apply();
                    break;
                }
            }
        }

        StatusLine status = response.getStatusLine();

        int responseCode = status.getStatusCode();
        if (debugLogging) {
            debugLogMsg = "[RESPONSE] Status code:" + responseCode;
        }

        String responseMsg = status.getReasonPhrase();

        // The entity is drained before returning so the client's connection can be released for
        // reuse.
        if (responseCode >= 400 && responseCode < 600) {
            if (NaviApp.isDebugLoggingEnabled()) {
            }
            consumeQuietly(response);
            return new ChromiumResult(-2);
        }

        if (NaviApp.isDebugLoggingEnabled()) {
        }

        int chromiumResultCode;
        String chromiumReasonPhrase;
        try {
            // A missing header is caught below. A header value that is not a number throws
            // NumberFormatException, which this block does not catch and which reaches the caller.
            chromiumResultCode = Integer.valueOf(getHeader(response, "X-Chromium-Result-Code"));
            chromiumReasonPhrase = getHeader(response, "X-Chromium-Result-Text");
        } catch (ChromiumHeaderException e) {
            consumeQuietly(response);
            // A response without the Chromium headers counts as HTTP 200 with Chromium code -1.
            return new ChromiumResult(HttpStatus.SC_OK, -1);
        }

        // get(0) requires at least one parameter. When the first parameter is named login_live,
        // checkRepeat is skipped, so its repeat state is neither advanced nor reset.
        boolean requestOk = request.getParams().get(0).name.equals("login_live")
                || checkRepeat(paramsString, chromiumResultCode);
        if (!requestOk) {
            return new ChromiumResult(HttpStatus.SC_OK, -1);
        }

        if ("com.rentatec.navigator_amazon_eu40_underground".equals("com.rentatec.navigator_checkout_dach")) {
            if (paramsString.contains("download_file") && paramsString.contains("config_file")
                    && !TextUtils.isEmpty(serverTimeStamp)) {
                long stampServerDown = AppUtil.parseDate(serverTimeStamp, false);
                if (stampServerDown > 0) {
                    AppPreferences.setAmazonUndergroundExpiration(NaviApp.getAppContext(), stampServerDown + 2592000000L);
                }
            }
        }

        HttpEntity entity = response.getEntity();
        String result;
        try {

            // Reads the whole body into memory as a string. A failure here, including a null
            // entity, is caught below and returns (200, -1).
            result = EntityUtils.toString(entity);
            if (debugLogging) {
                debugLogMsg = "[RESPONSE] Entity:" + result;
            }

            if ("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())
                    || "com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName())) {
                if (paramsString.contains("reg_onboard_android") || paramsString.contains("feature_list")) {
                    ExpirationDateHandler edh = new ExpirationDateHandler();
                    try {
                        // Parse errors are ignored, so the value stored next is whatever the
                        // handler collected before the failure.
                        Xml.parse(result, edh);
                    } catch (Exception e) {
                    }
                    preferences.edit().putString("expirationDate", edh.getExpirationDate()).apply();
                }
            }

        } catch (ParseException e) {
            return new ChromiumResult(HttpStatus.SC_OK, -1);
        } catch (Exception e) {
            return new ChromiumResult(HttpStatus.SC_OK, -1);
        }

        // When the first parameter's value is download_file, the raw response is handed to the
        // result as well.
        boolean isDownloadFile = request.getParams().get(0).getValue().equalsIgnoreCase("download_file");
        if (isDownloadFile) {
            return new ChromiumResult(responseCode, responseMsg, chromiumResultCode, chromiumReasonPhrase, result,
                    response);
        }
        return new ChromiumResult(responseCode, responseMsg, chromiumResultCode, chromiumReasonPhrase, result);
    }

    /**
     * Same pipeline as get2, but the body goes out as POST. onboard registration bypasses the
     * offline preference, and some commands skip reading the body.
     */
    public ChromiumResult post(ChromiumRequest request, byte[] postData) {
        List<ChromiumRequest.ChromiumParam> requestParams = request.getParams();
        String urlParams = URLEncodedUtils.format(requestParams, "UTF-8");

        // ignore the network restriction during onboard registration

        boolean canAccessNetwork = preferences.getBoolean("use_internet_connection_new", true)
                || urlParams.contains("reg_onboard_android");
        if (!canAccessNetwork) {
            if (NaviApp.isDebugLoggingEnabled()) {
            }
            return new ChromiumResult(-2);
        }

        if (NaviApp.isDebugLoggingEnabled() && NaviApp.isForceMobileConnection()) {
            String requestString = request.toString();
            if (requestString.contains("cmd") && requestString.contains("&")) {
                int startIndex = requestString.indexOf("cmd");
                int endIndex = requestString.indexOf("&");
                if (startIndex < endIndex) {
                    requestString = requestString.substring(startIndex, endIndex);
                }
            }
            String forceMobileConnectionMsg = ">>> ... ForceMobileConnectionForAddress request : " + requestString;
        }
        HttpEntity entity = null;
        // Raw postData becomes the body, with the parameters appended to the URL. Without
        // postData, the parameters are sent as a form body to the bare base URL.
        if (postData != null) {
            entity = new ByteArrayEntity(postData);
        }

        if (entity != null) {
            String tmpUrl = baseUrl;
            // replace changes every "https" in the URL, not only the scheme, and does so only for
            // this package during onboard registration.
            if ("com.rentatec.navigator_select".equals(NaviApp.getAppPackageName()) && urlParams.contains("reg_onboard_android")
                    && baseUrl.contains("https"))
                tmpUrl = baseUrl.replace("https", "http");
            postRequest = new HttpPost(tmpUrl + urlParams);
            postRequest.setHeader(HTTP.USER_AGENT, NaviApp.USER_AGENT);
            postRequest.setEntity(entity);

        } else {
            String tmpUrl = baseUrl;
            if ("com.rentatec.navigator_select".equals(NaviApp.getAppPackageName()) && urlParams.contains("reg_onboard_android")
                    && baseUrl.contains("https"))
                tmpUrl = baseUrl.replace("https", "http");
            postRequest = new HttpPost(tmpUrl);
            postRequest.setHeader(HTTP.USER_AGENT, NaviApp.USER_AGENT);
            postRequest.setHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded");
            // From here urlParams carries this prefix, so the later substring checks and the key
            // passed to checkRepeat use the prefixed text in the form branch.
            urlParams = "\n[REQUEST_BODY] " + urlParams;

            try {
                // If this encoding exception were thrown, it would be swallowed and the POST would
                // go out with no body.
                entity = new UrlEncodedFormEntity(requestParams, "UTF-8");
                postRequest.setEntity(entity);
            } catch (UnsupportedEncodingException e) {
            }
        }

        if (debugLogging) {
            String requestDebugMessage = "[REQUEST] " + postRequest.getRequestLine() + urlParams;

            for (Header header : postRequest.getAllHeaders()) {
                requestDebugMessage = "[REQUEST] " + header.getName() + ":" + header.getValue();
            }
        }

        HttpResponse response;
        
        String serverTimeStamp = null;
        if ("com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName())
                || "com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())
                || "com.rentatec.navigator_amazon_eu40_underground"
                        .equals("com.rentatec.navigator_checkout_dach")) {
            for (Header header : postRequest.getAllHeaders()) {
                if ("Date".equalsIgnoreCase(header.getName())) {
                    serverTimeStamp = header.getValue();
                    preferences.edit().putString("serverDate", serverTimeStamp).apply();
                    break;
                }
            }
        }
        
    	// Same mapping as get2, except that each failure is also written to the Android error log.
    	try {
    		response = httpClient.execute(postRequest);
    	} catch (ClientProtocolException e) {
    		Log.e("ChromiumSession", e.getMessage(), e);
    		if (NaviApp.isDebugLoggingEnabled()) {
    		}
    		return new ChromiumResult(-2);
    	} catch (IOException e) {
    		Log.e("ChromiumSession", e.getMessage(), e);
    		if (NaviApp.isDebugLoggingEnabled()) {
    		}
    		return new ChromiumResult(-2);
    	} catch (Exception e) {
    		Log.e("ChromiumSession", e.getMessage(), e);
    		if (NaviApp.isDebugLoggingEnabled()) {
    		}
    		return new ChromiumResult(-1);
    	}

        final String debugLogMsg;
        if (debugLogging) {
            debugLogMsg = "[RESPONSE] Protocol version:" + response.getProtocolVersion();

            for (Header headerDebug : response.getAllHeaders()) {
                String debugMsg = "[RESPONSE] " + headerDebug.getName() + ":" + headerDebug.getValue();
            }
            String localeLog = "[RESPONSE] Locale:" + response.getLocale();
        }

        StatusLine status = response.getStatusLine();

        int resposneCode = status.getStatusCode();
        if (debugLogging) {
            String logServerStatusCode = "[RESPONSE] Status code:" + resposneCode;
        }

        String reasonMsg = status.getReasonPhrase();

        // An HTTP error drains the entity and returns -2, as in get2.
        if (resposneCode >= 400 && resposneCode < 600) {
            if (NaviApp.isDebugLoggingEnabled()) {
            }
            consumeQuietly(response);
            return new ChromiumResult(-2);
        }

        if (NaviApp.isDebugLoggingEnabled()) {
        }
        int chromiumResutlCode;
        String chromiumResultText;
        try {
            chromiumResutlCode = Integer.valueOf(getHeader(response, "X-Chromium-Result-Code"));
            chromiumResultText = getHeader(response, "X-Chromium-Result-Text");
        } catch (ChromiumHeaderException e) {
            consumeQuietly(response);
            return new ChromiumResult(HttpStatus.SC_OK, -1);
        }

        // Same repeat rule as get2: a first parameter named login_live bypasses checkRepeat.
        boolean requestReturn = request.getParams().get(0).name.equals("login_live")
                || checkRepeat(urlParams, chromiumResutlCode);
        if (!requestReturn) {
            return new ChromiumResult(HttpStatus.SC_OK, -1);
        } else {
            HttpEntity entityOut = response.getEntity();
            String outputString;
            try {

                // For these commands the body is not read here, so outputString is null and the
                // caller must read the entity from the response returned below. Matching is by
                // substring, so any parameter text containing "mmr" also takes this path.
                if (urlParams.contains("mmr") || urlParams.contains("safety_cam_point")
                        || urlParams.contains("safety_cam_teaser") || urlParams.contains("local_search")
                        || urlParams.contains("on_street_parking_details")
                        || urlParams.contains("on_street_parking_near") || urlParams.contains("fuel_price")) {
                    outputString = null;
                } else {
                    outputString = EntityUtils.toString(entityOut);
                    if (debugLogging) {
                        String debugString = "[RESPONSE] Entity:" + outputString;
                    }

                    if ("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName())
                            || "com.rentatec.navigator_select_orange_at".equals(NaviApp.getAppPackageName())) {
                        if (urlParams.contains("reg_onboard_android") || urlParams.contains("feature_list")) {
                            ExpirationDateHandler edh = new ExpirationDateHandler();
                            try {
                                Xml.parse(outputString, edh);
                            } catch (Exception e) {
                            }

                            preferences.edit().putString("expirationDate", edh.getExpirationDate()).apply();
                        }
                    }
                }
            } catch (ParseException e) {
                return new ChromiumResult(HttpStatus.SC_OK, -1);
            } catch (IOException e) {
                return new ChromiumResult(HttpStatus.SC_OK, -1);
            }

            // Unlike get2, post always attaches the response, whether or not the body was read.
            return new ChromiumResult(resposneCode, reasonMsg, chromiumResutlCode, chromiumResultText, outputString,
                    response);
        }
    }

    public void setForceNetwork(boolean b) {
        forceNetwork = b;
    }

    // Returns false once the same request has got result code 300 three times in a row.
    private boolean checkRepeat(String currentChecksum, int chromiumResultCode) {
        final boolean result;
        // Example with the same key and code 300 each time: the first call sets count 1 and
        // returns true, the second sets 2 and returns true, the third reaches 3, resets the state
        // and returns false, and a fourth starts again at 1. A different key restarts the count at
        // 1, and any other code clears the state.
        if (chromiumResultCode == 300) {
            if (lastRequest.equals(currentChecksum)) {
                repeatCount++;
            } else {
                lastRequest = currentChecksum;
                repeatCount = 1;
            }
        } else {
            lastRequest = "";
            repeatCount = 0;
        }

        if (repeatCount >= 3) {
            lastRequest = "";
            repeatCount = 0;
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    private String getHeader(HttpResponse response, String headerName) throws ChromiumHeaderException {
    
    	// Only the first header with that name is used; any later duplicates are ignored.
    	Header chromiumResultCodeHeader = response.getFirstHeader(headerName);
    	if (chromiumResultCodeHeader == null) throw new ChromiumHeaderException("no such header " + headerName);
    	return chromiumResultCodeHeader.getValue();
    }

    /**
     * Drains the entity so the connection can be reused, ignoring any I/O error because the caller
     * is already returning a failure result.
     */
    private static void consumeQuietly(HttpResponse response) {
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            try {
                entity.consumeContent();
            } catch (IOException e) {
            }
        }
    }
}

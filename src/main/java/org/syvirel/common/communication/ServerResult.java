/*
 * Holds the outcome of one HTTP request: the URL and method used, the status code, the response
 * body, and the response headers as a map from header name to a list of values. One constructor
 * stores a ready map; the other builds that map from Apache Header objects and groups repeated
 * names. getFetchDate reads the server's Date header from that map. A string resource id can be
 * attached afterwards to give a localized description.
 */
package org.syvirel.common.communication;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

public class ServerResult {
	protected final String TAG = Utils.getTag(this);
	private final String requestUrl;
	private final HTTPRequestMethod requestMethod;
	private final int httpCode;
	private final String data;
	private final Map<String, List<String>> headers;
	/**
	 * Zero or a negative value means no specific description is set.
	 */
	private int mDescriptionResId = 0;

	/**
	 * The constructor
	 */
	public ServerResult(String requestUrl, HTTPRequestMethod requestMethod, int code, String xmlResponse, final Map<String, List<String>> headers) {
		super();
		this.requestUrl = requestUrl;
		this.requestMethod = requestMethod;
		this.httpCode = code;
		this.data = xmlResponse;
		this.headers = headers;
	}
	
	public ServerResult(String requestUrl, HTTPRequestMethod requestMethod, int code, String xmlResponse, Header[] headers) {
		super();
		
		// Repeated header names, such as two Set-Cookie entries, become one key holding both
		// values in arrival order. A null headers array throws NullPointerException here.
		final HashMap<String, List<String>> newHeaders = new HashMap<String, List<String>>();
		for (Header entry : headers) {
			List<String> values = newHeaders.get(entry.getName());
			
			if (values == null) {
				values = new ArrayList<String>();
			}
			
			values.add(entry.getValue());
			newHeaders.put(entry.getName(), values);
		}
		
		this.requestUrl = requestUrl;
		this.requestMethod = requestMethod;
		this.httpCode = code;
		this.data = xmlResponse;
		this.headers = newHeaders;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public Object getData() {
		return data;
	}
	
	public Map<String, List<String>> getHeaders() {
		return headers;
	}
	
	public Date getFetchDate() {
		Date result = null;
		
		try {
			Map<String, List<String>> headers = this.getHeaders();
			
			if (headers != null) {
				// The lookup is case-sensitive, so a header stored under another spelling such as
				// "date" is not found and the result stays null.
				List<String> dateHeader = headers.get("Date");
			
				if ((dateHeader != null) && (dateHeader.size() != 0)) {
		            
		            // Only the first Date value is parsed. Locale.US keeps day and month names in
		            // English whatever the device locale.
		            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);

		            result = format.parse(dateHeader.get(0));
				}
			}
		} catch (Exception e) {
			// Any parse failure is logged and reported as null rather than thrown.
			CommonLogger.e(TAG, "failed parsing date");
			result = null;
		}
		
		return result;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public HTTPRequestMethod getRequestMethod() {
		return requestMethod;
	}
	
	public void setSpecificDescriptionResId(int descriptionResId){
		mDescriptionResId = descriptionResId;
	}
	
	protected int getSpecificDescriptionResId(){
		return mDescriptionResId;
	}
	
	public String getSpecificDescription(Context ctx){
		// Only positive ids are resolved; the default 0 returns null.
		return mDescriptionResId > 0 ? ctx.getString(mDescriptionResId) :  null;
	}
	
}

package org.syvirel.common.communication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.syvirel.common.exception.CommonError;
import org.syvirel.common.exception.TechnicalException;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

/**
 * Performs one HTTP request and returns its status code, body text and headers.
 */
public class HTTPCaller {
	private static final String TAG = Utils.getTag(HTTPCaller.class);

	/** Connect and read timeout in ms when the caller gives none. */
	private static final int DEFAULT_TIMEOUT_MS = 30000;

	/**
	 * @param url        the url, possibly with query parameters
	 * @param method     the HTTP verb
	 * @param parameters further query parameters appended to the url (may be null)
	 * @param headers    request headers (may be null)
	 * @param data       the request body (may be null)
	 * @param timeoutMs  connect and read timeout in ms (null for the default)
	 * @param playground whether the url points to the playground server (only logged)
	 * @return the result; a timeout gives a result with HTTP code 0
	 * @throws TechnicalException (ErrorHttpCallFailed) when the request cannot be made
	 */
	public static ServerResult performRequest(String url, HTTPRequestMethod method, List<NameValuePair> parameters,
			List<NameValuePair> headers, String data, Integer timeoutMs, boolean playground) throws TechnicalException {
		StringBuilder builder = new StringBuilder(url);
		try {
			if (parameters != null) {
				for (NameValuePair parameter : parameters) {
					builder.append(builder.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(parameter.getName(), "UTF-8"))
							.append('=').append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new TechnicalException(new CommonError(CommonError.ErrorCode.ErrorParameterInvalid), e);
		}
		String requestUrl = builder.toString();
		CommonLogger.d(TAG, method + " " + requestUrl + (playground ? " (playground)" : ""));

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(requestUrl).openConnection();
			int timeout = timeoutMs != null ? timeoutMs : DEFAULT_TIMEOUT_MS;
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setUseCaches(false);
			connection.setRequestMethod(method.name().toUpperCase());
			if (headers != null) {
				for (NameValuePair header : headers) {
					connection.setRequestProperty(header.getName(), header.getValue());
				}
			}
			if (method == HTTPRequestMethod.Post || method == HTTPRequestMethod.Put) {
				// without data an empty body, so that the length is sent
				byte[] body = (data != null ? data : "").getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}

			int code = connection.getResponseCode();
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String text = in != null ? read(in) : "";

			// header names are case-insensitive in HTTP
			Map<String, List<String>> responseHeaders = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
				if (entry.getKey() != null) {
					responseHeaders.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
				}
			}
			CommonLogger.d(TAG, method + " " + requestUrl + " -> " + code);
			return new ServerResult(requestUrl, method, code, text, responseHeaders);
		} catch (SocketTimeoutException e) {
			CommonLogger.w(TAG, "timeout: " + method + " " + requestUrl);
			return new ServerResult(requestUrl, method, 0, null, new TreeMap<String, List<String>>());
		} catch (IOException e) {
			throw new TechnicalException(new CommonError(CommonError.ErrorCode.ErrorHttpCallFailed), method + " " + requestUrl + " failed", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int count;
		while ((count = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, count);
		}
		in.close();
		return buffer.toString("UTF-8");
	}
}

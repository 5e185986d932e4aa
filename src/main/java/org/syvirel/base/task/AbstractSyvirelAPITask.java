package org.syvirel.base.task;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelETag;
import org.syvirel.base.data.SyvirelToken;
import org.syvirel.base.data.filter.SyvirelCommonFilter;
import org.syvirel.base.data.filter.SyvirelRideFilter;
import org.syvirel.base.data.gson.SerializationHelper;
import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.base.exception.SyvirelBaseError;
import org.syvirel.base.util.SyvirelUtils;
import org.syvirel.common.communication.HTTPCaller;
import org.syvirel.common.communication.HTTPRequestMethod;
import org.syvirel.common.communication.ServerResult;
import org.syvirel.common.exception.ApplicationException;
import org.syvirel.common.exception.TechnicalException;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.common.util.CommonDateUtils;
import org.syvirel.common.util.CommonLogger;

/**
 * Base task for HTTP requests to the server
 *
 * @param <Result> The result object that the derived subclass fills with the information from the server
 *
 */
public abstract class AbstractSyvirelAPITask<Result> extends SyvirelBaseTask<Result> {

	////** API parameters **////
	private static final String APIURLPrefix = "/api";
	private static final String APIVersion = "v2";

	private static final String ParameterLatitude = "lat";
	private static final String ParameterLongitude = "lng";
	private static final String ParameterRadius = "radius";

	private static final String ParameterQuery = "query";

	private static final String ParameterDepartingAfter = "departing_after";
	private static final String ParameterDepartingBefore = "departing_before";

	private static final String ParameterCreatedAfter = "created_after";
	private static final String ParameterCreatedBefore = "created_before";

	private static final String ParameterUpdatedAfter = "updated_after";
	private static final String ParameterUpdatedBefore = "updated_before";

	private static final String ParameterYear = "year";
	private static final String ParameterMonth = "month";
	private static final String ParameterDay = "day";
	private static final String ParameterOnlySingle = "only";

	private static final String ParameterValueOnlyUnfinished = "unfinished";

	private static final String ParameterOnlyArray = "only[]";

	private static final String ParameterPagingPageNumber = "page";
	private static final String ParameterPagingElementsPerPage = "per_page";

	private static final String ParameterSince = "since";

	/**
	 * Set of possible http codes from the server that mean success
	 */
	private final Set<Integer> successHttpCodes = new HashSet<Integer>();

	/**
	 * The headers used for every request to the Syvirel server
	 */
	private final List<NameValuePair> defaultHeaders;

	/**
	 * Object containing the information from the server
	 */
	private ServerResult mServerResult;

	/**
	 * ETag
	 */
	private SyvirelETag mETag;

	/**
	 * Constructor
	 *
	 * @param controller the task controller
	 */
	public AbstractSyvirelAPITask(TaskController controller) {
		super(controller);
		// 200 and 304 succeed by default; 304 is the reply to the If-None-Match header that
		// execute adds from a stored ETag.
		successHttpCodes.add(HttpURLConnection.HTTP_OK);
		successHttpCodes.add(HttpURLConnection.HTTP_NOT_MODIFIED);

		defaultHeaders = new ArrayList<NameValuePair>();
		defaultHeaders.add(new BasicNameValuePair("User-Agent", SyvirelBaseContext.getInstance().getUserAgent()));
		defaultHeaders.add(new BasicNameValuePair("Content-Type", "application/json"));
	}

	/**
	 * Returns the token
	 *
	 * @return the token
	 */
	protected SyvirelToken getToken() {
		return SyvirelBaseContext.getInstance().getUserData().getToken();
	}

	/**
	 * Returns the Server result object.
	 *
	 * @return Server result object
	 */
	public ServerResult getServerResult() {
		return mServerResult;
	}

	/**
	 * Returns an url (as a StringBuilder) for a Server path
	 *
	 * @param path the Server path, with or without leading slash
	 * @return the newly created url
	 */
	protected StringBuilder getURLWithPath(String path) {
		// The path is appended after "v2", with a slash added if missing: "/rides" or "rides" gives <server>/api/v2/rides?.
		StringBuilder builder = new StringBuilder(SyvirelBaseContext.getInstance().getServerNameWithProtocol() + APIURLPrefix + '/' + APIVersion + (path.isEmpty() || path.startsWith("/") ? "" : "/") + path);
		if (path.lastIndexOf('?') != path.length() - 1) {
			builder.append('?'); //append question mark unless the path already ends with one
		}
		return builder;
	}

	/**
	 * Returns an url (as a StringBuilder) for a whole Server path - without adding any prefix
	 *
	 * @param path the server path
	 * @return the newly created url
	 */
	protected StringBuilder getURLWithPlainPath(String path) {
		StringBuilder builder = new StringBuilder(SyvirelBaseContext.getInstance().getServerNameWithProtocol() + path);
		if (path.lastIndexOf('?') != path.length() - 1) {
			builder.append('?'); //append question mark unless the path already ends with one
		}
		return builder;
	}

	/**
	 * Appends a parameter to a url
	 *
	 * @param url   the url to be modified
	 * @param name  the name
	 * @param value the value (may be null)
	 */
	protected void appendParameter(StringBuilder url, String name, String value) {
		// The url must not be empty. A trailing '?' or '&' already separates, so ".../rides?" plus
		// lat=1 and lng=2 gives ".../rides?lat=1&lng=2".
		char lastChar = url.charAt(url.length() - 1);
		if (lastChar != '&' && lastChar != '?') {
			url.append('&');
		}
		url.append(name);
		// A null value appends the bare name as a flag, without "=".
		if (value != null) {
			// Only the value is url-encoded; the name is appended as given.
			url.append("=" + URLEncoder.encode(value));
		}
	}

	/**
	 * Appends parameters to a url
	 *
	 * @param builder    the url to be modified
	 * @param parameters the parameters - name - value, where name and value must not be null
	 */
	protected void appendParametersToUrl(StringBuilder builder, List<NameValuePair> parameters) {
		for (NameValuePair entry : parameters) {
			appendParameter(builder, entry.getName(), entry.getValue());
		}
	}

	/**
	 * Appends abstract filter parameters to a url
	 *
	 * @param builder the url to be modified
	 * @param filter  any filter that implements {@link SyvirelCommonFilter}
	 */
	protected void appendFilterToUrl(StringBuilder builder, SyvirelCommonFilter filter) {
		if (filter != null) {
			if (filter.getCreatedAfter() != null) {
				// Each bound is sent only when set, as a full ISO 8601 timestamp.
				appendParameter(builder, ParameterCreatedAfter, CommonDateUtils.dateToISO8601Full(filter.getCreatedAfter()));
			}
			if (filter.getCreatedBefore() != null) {
				appendParameter(builder, ParameterCreatedBefore, CommonDateUtils.dateToISO8601Full(filter.getCreatedBefore()));
			}

			if (filter.getUpdatedAfter() != null) {
				appendParameter(builder, ParameterUpdatedAfter, CommonDateUtils.dateToISO8601Full(filter.getUpdatedAfter()));
			}
			if (filter.getUpdatedBefore() != null) {
				appendParameter(builder, ParameterUpdatedBefore, CommonDateUtils.dateToISO8601Full(filter.getUpdatedBefore()));
			}
		}
	}

	/**
	 * Appends ride filter parameters to a url
	 * filter parameters are null (not set), defined or invalid
	 * only set ones are added to the url
	 *
	 * @param builder the url to be modified
	 * @param filter  a ride filter
	 */
	protected void appendFilterToUrl(StringBuilder builder, SyvirelRideFilter filter) {
		if (filter != null) {

			// departing after
			if (filter.getDepartingAfter() != null) {
				// Day-based bounds use the short ISO date, the others the full timestamp.
				appendParameter(builder, ParameterDepartingAfter, filter.isDepartingAfterDay() ? CommonDateUtils.dateToISO8601Short(filter.getDepartingAfter()) : CommonDateUtils.dateToISO8601Full(filter.getDepartingAfter()));
			}

			// departing before
			if (filter.getDepartingBefore() != null) {
				appendParameter(builder, ParameterDepartingBefore, filter.isDepartingBeforeDay() ? CommonDateUtils.dateToISO8601Short(filter.getDepartingBefore()) : CommonDateUtils.dateToISO8601Full(filter.getDepartingBefore()));
			}

			if (filter.getDepartingYear() != null) {
				appendParameter(builder, ParameterYear, filter.getDepartingYear().toString());
			}

			if (filter.getDepartingMonth() != null) {
				appendParameter(builder, ParameterMonth, filter.getDepartingMonth().toString());
			}

			if (filter.getDepartingDay() != null) {
				appendParameter(builder, ParameterDay, filter.getDepartingDay().toString());
			}

			// Only null is checked: any non-null value adds only=unfinished.
			if (filter.getOnlyUnfinished() != null) {
				appendParameter(builder, ParameterOnlySingle, ParameterValueOnlyUnfinished);
			}
		}
	}

	/**
	 * Appends pagination elements to a url
	 *
	 * @param builder the url to be modified
	 * @param page    the current page number
	 * @param perPage number of elements per page
	 */
	protected void appendPaginationToUrl(StringBuilder builder, Integer page, Integer perPage) {
		if (page != null) {
			appendParameter(builder, ParameterPagingPageNumber, page.toString());
		}
		if (perPage != null) {
			appendParameter(builder, ParameterPagingElementsPerPage, perPage.toString());
		}
	}

	/**
	 * Appends a since parameter
	 *
	 * @param builder the url to be modified
	 * @param date    the date - may be null
	 */
	protected void appendSinceParameter(StringBuilder builder, Date date) {
		if (date != null) {
			appendParameter(builder, ParameterSince, CommonDateUtils.dateToISO8601Full(date));
		}
	}

	/**
	 * Appends a geo coordinate
	 *
	 * @param builder    the url to be modified
	 * @param coordinate the coordinate - latitude and/or longitude may be null
	 * @param radius     the radius - may be null
	 */
	protected void appendGeoCoordinateToUrl(StringBuilder builder, GeoCoordinate coordinate, Integer radius) {
		if (coordinate != null) {
			if (coordinate.getLatitude() != null) {
				appendParameter(builder, ParameterLatitude, coordinate.getLatitude().toString());
			}
			if (coordinate.getLongitude() != null) {
				appendParameter(builder, ParameterLongitude, coordinate.getLongitude().toString());
			}
		}
		if (radius != null) {
			appendParameter(builder, ParameterRadius, radius.toString());
		}
	}

	/**
	 * Appends a text query parameter
	 *
	 * @param builder the url to be modified
	 * @param query   the text query - may be null
	 */
	protected void appendQueryToUrl(StringBuilder builder, String query) {
		if (query != null) {
			appendParameter(builder, ParameterQuery, query.toString());
		}

	}

	/**
	 * Add a HTTP code that is perceived by this task as a success.
	 * Must be called before {@link #checkAndStoreServerResult(ServerResult)}.
	 *
	 * @param code a HTTP status code
	 */
	protected void addAcceptableHTTPCode(int code) {
		// Codes added here count only for results checked afterwards.
		successHttpCodes.add(code);
	}

	/**
	 * Clears the list of acceptable HTTP code.
	 */
	protected void clearAcceptableHTTPCodes() {
		// This removes the 200 and 304 defaults too; re-add any code that should still succeed.
		successHttpCodes.clear();
	}

	/**
	 * Checks and stores the result from server
	 *
	 * @param result the server result
	 * @throws SyvirelAPIException no acceptable HTTP code
	 */
	protected void checkAndStoreServerResult(ServerResult result) {
		// Stored before the code check, so getServerResult also returns failed responses.
		mServerResult = result;

		//check http code, throw exception if unknown
		Integer httpCode = result.getHttpCode();
		// Throwing here leaves the previous ETag untouched.
		if (!successHttpCodes.contains(httpCode)) {
			throw new SyvirelAPIException(result);
		}

		//parse ETag
		List<String> header = result.getHeaders().get("ETag");
		// Only the first ETag value is used. It is bound to the hash of the request url, so
		// execute sends it back only for that same url.
		String code;
		if (header != null && header.size() > 0) {
			code = header.get(0);
		} else {
			code = null;
		}
		if (code != null) {
			mETag = new SyvirelETag(code, result.getRequestUrl().hashCode());
		} else {
			// A success without ETag clears the old one, so the next request is unconditional.
			mETag = null;
		}
	}

	/**
	 * Returns default headers, optionally with current Authorization Bearer key. They may be
	 * extended by derived classes
	 *
	 * @param withToken whether the current Authorization Bearer key shall be added
	 * @return list with headers
	 */
	protected List<NameValuePair> getDefaultHeaders(boolean withToken) {
		// Callers get a copy they can extend without altering the shared defaults.
		if (!withToken) {
			//return copy (!) of default headers, and exit
			return new ArrayList<NameValuePair>(defaultHeaders);
		}

		// With no current token this throws (see the overload).
		return getDefaultHeaders(SyvirelBaseContext.getInstance().getUserData().getToken());
	}

	/**
	 * Returns default headers, with given token. They may be extended by derived classes
	 *
	 * @param token given token
	 * @return list with headers
	 */
	protected List<NameValuePair> getDefaultHeaders(SyvirelToken token) {
		// get copy of default headers
		List<NameValuePair> headers = new ArrayList<NameValuePair>(defaultHeaders);

		// A missing token throws ErrorTokenInvalid before any request is made; onError then
		// reports the token as invalid.
		if (token == null) {
			CommonLogger.e(TAG, "Token is null!");
			throw new ApplicationException(new SyvirelBaseError(SyvirelBaseError.ErrorCode.ErrorTokenInvalid));
		}

		//add authentication
		headers.add(new BasicNameValuePair("Authorization", "Bearer " + token.getAccessToken()));

		return headers;
	}

	protected SerializationHelper getSerializationHelper() {
		return SyvirelBaseContext.getInstance().getSerializationHelper();
	}


	/**
	 * Post-processes exceptions that occurred during the task
	 * - recognizes invalid tokens through http code and sets a description resource id on the server result
	 *
	 * @param e the Exception that occurred
	 */
	@Override
	protected void onError(Throwable e) {
		super.onError(e);
		if (e instanceof SyvirelAPIException) {
			SyvirelToken token = getToken();
			ServerResult serverResult = ((SyvirelAPIException)e).getServerResult();
			// 401, 403, 412 and 421 are taken to mean the token is no longer accepted; the
			// notification is sent only when a token is stored.
			if (serverResult != null && token != null) {
				//if http code reflects that the token is invalid, don't just fail - tell everyone about it as well
				if (serverResult.getHttpCode() == 401
						|| serverResult.getHttpCode() == 403
						|| serverResult.getHttpCode() == 412
						|| serverResult.getHttpCode() == 421) {
					SyvirelBaseNotifier.tokenIsInvalid(token);
				}
			}

			if (serverResult != null) {
				// Subclasses can override getCauseResIdForHTTPCode to pick a different text per
				// exception.
				serverResult.setSpecificDescriptionResId(getCauseResIdForHTTPCode(serverResult.getHttpCode(), e));
			}
		} else if (e instanceof ApplicationException) {
			SyvirelToken token = getToken();
			ApplicationException ae = (ApplicationException)e;
			if (ae.getError() instanceof SyvirelBaseError && ((SyvirelBaseError)ae.getError()).getErrorCode() == SyvirelBaseError.ErrorCode.ErrorTokenInvalid) {
				// This catches the token check from getDefaultHeaders, which fails before any HTTP
				// call.
				SyvirelBaseNotifier.tokenIsInvalid(token);
			}
		}
	}

	/**
	 * Returns a string resource id for a given http code
	 *
	 * @param httpCode  the HTTP status code
	 * @param e the exception that occurred
	 * @return the string resource id
	 */
	protected int getCauseResIdForHTTPCode(int httpCode, Throwable e) {
		// The default ignores e and uses the HTTP code alone.
		return SyvirelUtils.getBasicCauseResIdForHTTPCode(httpCode);
	}

	/**
	 * Returns the {@link ServerResult} for a Throwable
	 *
	 * @param e the Throwable
	 * @return a {@link ServerResult} for a Throwable, or null
	 */
	public static ServerResult getServerResult(Throwable e) {
		if (e instanceof SyvirelAPIException) {
			return ((SyvirelAPIException)e).getServerResult();
		}

		return null;
	}


	/**
	 * Executes an HTTP operation.
	 *
	 * @param url    the url of the request
	 * @param method the HTTP method to perform
	 * @param parameters  the parameters - not passed on to the request
	 * @param headers the headers - default headers with token are used if null
	 * @param data    the data of the request
	 * @return the result
	 * @throws UnsupportedEncodingException
	 */
	protected ServerResult execute(String url, HTTPRequestMethod method, List<NameValuePair> parameters, List<NameValuePair> headers, String data)
			throws TechnicalException, UnsupportedEncodingException {

		//set headers if none are set
		if (headers == null) {
			// Without explicit headers a token is required.
			headers = getDefaultHeaders(true);
		}

		//add etag
		List<NameValuePair> extHeaders;
		// Conditional GET only for the exact url that produced the stored ETag, compared by hash;
		// the caller's header list is copied, never modified.
		if (method == HTTPRequestMethod.Get && mETag != null && url.hashCode() == mETag.getUrlHash()) {
			extHeaders = new ArrayList<NameValuePair>(headers);
			extHeaders.add(new BasicNameValuePair("If-None-Match", mETag.getETag()));
		} else {
			extHeaders = headers;
		}

		//perform call
		ServerResult serverResult = HTTPCaller.performRequest(
				url,
				method,
				null,
				extHeaders,
				data,
				null,
				SyvirelUtils.hostIsPlayground(url));

		//handle result
		checkAndStoreServerResult(serverResult);

		// Reached only for accepted codes; a 304 has no body under HTTP, so its data may be empty.
		return serverResult;
	}

	/**
	 * Executes an HTTP operation with a string as result.
	 *
	 * @param url    the url of the request
	 * @param method the HTTP method to perform
	 * @param parameters  the parameters - not passed on to the request
	 * @param headers the headers - default headers with token are used if null
	 * @param data    the data of the request
	 * @return the result string
	 * @throws UnsupportedEncodingException
	 */
	protected String executeForString(String url, HTTPRequestMethod method, List<NameValuePair> parameters, List<NameValuePair> headers, String data)
			throws TechnicalException, UnsupportedEncodingException {

		ServerResult result = execute(url, method, parameters, headers, data);
		// The cast assumes the HTTP layer delivered string data.
		return (String)result.getData();
	}

	public void setETag(SyvirelETag eTag) {
		mETag = eTag;
	}

	public SyvirelETag getETag() {
		return mETag;
	}
}

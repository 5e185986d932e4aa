package org.syvirel.base.exception;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.SSLException;

import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.util.SyvirelUtils;
import org.syvirel.common.communication.ServerResult;
import org.syvirel.common.exception.TechnicalException;
import org.syvirel.common.util.CommonLogger;

/**
 * An exception caused by api call failures
 *
 */
public class SyvirelAPIException extends TechnicalException {

	private static final long serialVersionUID = 5187290093078230826L;


	/**
	 * The message is left null so getMessage and getLocalizedMessage build it from the server
	 * result on each call.
	 */
	public SyvirelAPIException(ServerResult serverResult) {
		super(new SyvirelAPIError(serverResult), (String) null);
	}

	/**
	 * Maps field to messages. {"errors":{"name":["is taken","too short"]}} gives name -> [is
	 * taken, too short], and {"error":"denied"} gives "" -> [denied]. A body that is not a string
	 * or not a JSON object yields an empty map, never null.
	 */
	public Map<String, List<String>> getRawErrors() {
		Map<String, List<String>> errors = new HashMap<String, List<String>>();
		ServerResult serverResult = getServerResult();
		if (serverResult != null) {
			try {
				if (serverResult.getData() instanceof String) {
					JsonObject errorsObject;
					try {
						// The cast also throws for a JSON array or primitive, so such bodies end
						// here with an empty map.
						errorsObject = (JsonObject) new JsonParser().parse((String)serverResult.getData());
					} catch(Exception e) {
						//not a json object: ignore
						return errors;
					}

					//first format:
					if (errorsObject.has("errors")) {
						// A non-object "errors" or a non-array value is caught by the outer
						// handler; entries added before that stay in the map.
						JsonObject errorsDef = errorsObject.get("errors").getAsJsonObject();
						//iterate over all errors, e.g. name, password, etc
						for (Entry<String, JsonElement> entry : errorsDef.entrySet()) {
							//iterate over all possible messages for this error
							for (JsonElement msg : entry.getValue().getAsJsonArray()) {
								List<String> list = errors.get(entry.getKey());
								if (list == null) {
									list = new ArrayList<String>();
									errors.put(entry.getKey(), list);
								}
								list.add(msg.getAsString());
							}
						}
					} else if (errorsObject.has("error")) {
						// 2nd format:
						String msg = errorsObject.get("error").getAsString();
						List<String> list = new ArrayList<String>();
						list.add(msg);
						// The empty key marks a message not tied to a field; getServerError prints
						// it without a "key: " prefix.
						errors.put("", list);
					}
				}
			} catch(Exception e) {
				// parsing failed - nothing to do
				CommonLogger.w(TAG, "error parsing failed", e);
			}
		}
		return errors;
	}

	@Override
	protected String getErrorMessage() {
		String errorMessage = null;
		ServerResult serverResult = getServerResult();
		if (serverResult == null) {
			//errorMessage stays null
		} else {
			/*
			 * try to get helpful information out of the server result
			 */

			if (getCause() instanceof SSLException) {
				// For SSL failures the response body is not consulted and the base message is
				// kept.
				errorMessage = super.getErrorMessage();
			} else {

				// 1. try to find a specific error message of the server
				errorMessage = getServerError();

				// 2. try to find a basic message provided by the caller
				if (errorMessage == null) {
					// Precedence: server error text first, then the result's specific description,
					// then the generic text for the HTTP code.
					errorMessage = serverResult.getSpecificDescription(SyvirelBaseContext.getInstance().getContext());
				}

				// 3. for standard/technical HTTP codes, display a message we assume to be useful
				// (e.g. "please check your internet connection")
				if (errorMessage == null) {
					int causeResId = SyvirelUtils.getBasicCauseResIdForHTTPCode(serverResult.getHttpCode());
					// A non-positive id means there is no generic text for this code; the message
					// stays null and getMessage falls back to super.
					if (causeResId > 0) {
						errorMessage = SyvirelBaseContext.getInstance().getContext().getString(causeResId);
					}
				}
			}
		}
		return errorMessage;
	}

	/**
	 * Returns the errors that the server provided
	 * @return the errors or null
	 */
	private String getServerError() {
		String errorMessage;
		Map<String, List<String>> rawErrors = getRawErrors();
		if (rawErrors == null || rawErrors.size() == 0) {
			errorMessage = null;
		} else {
			// Example: {name:[a,b], "":[c]} gives "name: a, b; c"; entry order follows the
			// HashMap, so it is not fixed.
			StringBuffer buffer = new StringBuffer();
			for (Entry<String, List<String>> entry : rawErrors.entrySet()) {
				if (buffer.length() > 0) buffer.append("; ");
				String key = entry.getKey();
				if (key != null && key.length() > 0) {
					buffer.append(key);
					buffer.append(": ");
				}
				List<String> value = entry.getValue();
				for (int i=0; i<value.size(); i++) {
					if (i>0) buffer.append(", ");
					buffer.append(value.get(i));
				}
			}
			// An entry with an empty key and an empty list adds nothing, so the buffer can still
			// be empty here.
			if (buffer.length() == 0) {
				errorMessage = null;
			} else {
				errorMessage = buffer.toString();
			}
		}
		return errorMessage;
	}

	@Override
	public String getMessage() {
		String msg = getErrorMessage();
		if (msg == null) msg = super.getMessage();
		return msg;
	}

	@Override
	public String getLocalizedMessage() {
		String msg = getErrorMessage();
		if (msg == null) msg = super.getLocalizedMessage();
		return msg;
	}

	public ServerResult getServerResult() {
		// The constructor always sets a SyvirelAPIError, so this cast holds.
		return ((SyvirelAPIError)getError()).getServerResult();
	}

	public String toVerboseString() {
		// Requires a server result with a request method set.
		return getClass() + ": Server returned http code " + getServerResult().getHttpCode() + " for url " + getServerResult().getRequestMethod().toString().toUpperCase() + " " + getServerResult().getRequestUrl();
	}

	@Override
	public String toString() {
		String str = getClass().getSimpleName() + " (http " + getServerResult().getHttpCode() + "): " + getMessage();
		if (getServerResult().getData() != null) {
			str += "; server returned: " + getServerResult().getData();
		}
		return str;
	}

}

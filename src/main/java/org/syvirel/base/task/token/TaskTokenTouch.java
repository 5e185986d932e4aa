package org.syvirel.base.task.token;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelToken;
import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.base.exception.SyvirelBaseError;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;
import org.syvirel.common.communication.ServerResult;
import org.syvirel.common.exception.ApplicationException;
import org.syvirel.common.util.CommonLogger;

/**
 * Refreshes a token with the OAuth2 refresh_token grant, using either a given refresh token or the
 * stored one.
 */
public class TaskTokenTouch extends AbstractSyvirelAPITask<SyvirelToken> {

	private static String URLTokenTouch = "/oauth2/token.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Post;
	
	private final String _refreshToken;
	private final String _oauth2ClientId; 
	private final String _oauth2ClientSecret;
	
	/***
	 * Refreshes the locally stored token
	 * @param ctrl the task controller
	 * @param oauth2ClientId the client id
	 * @param oauth2ClientSecret the client secret
	 */
	public TaskTokenTouch(TaskController ctrl, String oauth2ClientId, String oauth2ClientSecret) {
		super(ctrl);
		// A null here means the stored token's refresh token is read when the task runs, not when
		// it is built.
		_refreshToken = null;
		_oauth2ClientId = oauth2ClientId;
		_oauth2ClientSecret = oauth2ClientSecret;
	}
	
	/**
	 * Refreshes using the given refresh token instead of the locally stored one.
	 * @param ctrl the task controller
	 * @param refreshToken the to refresh refresh token
	 * @param oauth2ClientId the oauth id
	 * @param oauth2ClientSecret the oauth secret
	 */
	public TaskTokenTouch(TaskController ctrl, String refreshToken, String oauth2ClientId, String oauth2ClientSecret) {
		super(ctrl);
		
		Assert.assertNotNull(refreshToken);
		Assert.assertNotNull(oauth2ClientId);
		Assert.assertNotNull(oauth2ClientSecret);
		
		_refreshToken = refreshToken;
		_oauth2ClientId = oauth2ClientId;
		_oauth2ClientSecret = oauth2ClientSecret;
	}

	@Override
	protected SyvirelToken doExecute() throws Exception {
		
		StringBuilder url = getURLWithPlainPath(URLTokenTouch);
		List<NameValuePair> head = getDefaultHeaders(false);
		
		//choose the refresh token from local storage if not given in constructor
		String refresh = _refreshToken;
		// A refresh token passed to the constructor always takes precedence over the stored one.
		if (refresh == null && getToken() != null) {
			refresh = getToken().getRefreshToken();
		}
		
		//if we have no refresh token throw exception
		if (refresh == null) {
			CommonLogger.e(TAG, "RefreshToken is null!");
			// With no refresh token from either source, the task fails with ErrorTokenInvalid and
			// sends no request.
			throw new ApplicationException(new SyvirelBaseError(SyvirelBaseError.ErrorCode.ErrorTokenInvalid));
		}
		
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("grant_type", "refresh_token");
		content.put("refresh_token", refresh);
		content.put("client_id", _oauth2ClientId);
		content.put("client_secret", _oauth2ClientSecret);

		String data = getSerializationHelper().serializeSimpleData(null, content);
		
		String result = executeForString(url.toString(), URLReqM, null, head, data);
		SyvirelToken token = getSerializationHelper().deserializeToken(
				result);
		
		return token;
	}
	
	@Override
	protected void onSuccess(SyvirelToken result){
		super.onSuccess(result);
		
		eraseSecrets();
	}
	
	@Override
	protected void onError(Throwable error) {
		super.onError(error);
		eraseSecrets();
		
		//check if refresh token is dead
		if (_refreshToken == null && error instanceof SyvirelAPIException) {
			ServerResult sr = ((SyvirelAPIException) error).getServerResult();
			// A 404 from the token endpoint is taken to mean the stored refresh token is no longer
			// accepted. The null checks skip errors that have no server result and runs where no
			// token is stored.
			if (sr != null && getToken() != null && sr.getHttpCode() == HttpStatus.SC_NOT_FOUND) {
				SyvirelBaseNotifier.tokenIsInvalid(getToken());
			}			
		}
	}
	
	private void eraseSecrets() {
		if(_refreshToken != null) {
			_refreshToken.replaceAll(".", "x");
		}
		_oauth2ClientId.replaceAll(".", "x");
		_oauth2ClientSecret.replaceAll(".", "x");
	}
}

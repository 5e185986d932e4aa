/*
 * Requests an OAuth2 token with the password grant, sending the username, password and client
 * credentials as a POST body. The caller's language goes in an Accept-Language header. The
 * response string is turned into a SyvirelToken and returned. onSuccess and onError each call
 * eraseSecrets after the base class handling.
 */
package org.syvirel.base.task.token;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.syvirel.base.data.SyvirelToken;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskTokenCreate extends AbstractSyvirelAPITask<SyvirelToken> {

	private static String URLTokenCreate = "/oauth2/token.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Post;
	
	private final String _username;
	private final String _password;
	private final String _language;
	
	private final String _oauth2ClientId;
	private final String _oauth2ClientSecret;
	
	public TaskTokenCreate(TaskController _ctrl, String username, String password, String language, String oauth2ClientId, String oauthClientSecret) {
		super(_ctrl);

		// All five arguments must be non-null, because each one is later put into the request body
		// or a header.
		Assert.assertNotNull(username);
		Assert.assertNotNull(password);
		Assert.assertNotNull(language);
		Assert.assertNotNull(oauth2ClientId);
		Assert.assertNotNull(oauthClientSecret);
		
		_username = username;
		_password = password;
		_language = language;
		
		_oauth2ClientId = oauth2ClientId;
		_oauth2ClientSecret = oauthClientSecret;
	}

	@Override
	protected SyvirelToken doExecute() throws Exception {
		
		StringBuilder url = getURLWithPlainPath(URLTokenCreate);
		List<NameValuePair> head = getDefaultHeaders(false);
		// The default headers come back as a mutable list here, and the caller's language is
		// appended to them.
		head.add(new BasicNameValuePair("Accept-Language", _language));
		
		Map<String, Object> content = new HashMap<String, Object>();
		// Follows the OAuth2 password grant: grant_type, user credentials and client credentials
		// are sent together in one body.
		content.put("grant_type", "password");
		content.put("username", _username);
		content.put("password", _password);
		content.put("client_id", _oauth2ClientId);
		content.put("client_secret", _oauth2ClientSecret);
		// The map is serialized by the shared helper with a null first argument; HashMap gives the
		// fields no fixed order.
		String data = getSerializationHelper().serializeSimpleData(null, content);
		
		String result = executeForString(url.toString(), URLReqM, null, head, data);
		return getSerializationHelper().deserializeToken(
				result);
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
	}
	
	private void eraseSecrets() {
		_password.replaceAll(".", "x");
		_oauth2ClientId.replaceAll(".", "x");
		_oauth2ClientSecret.replaceAll(".", "x");
	}
}

package org.syvirel.sdk.core;

import org.syvirel.base.data.SyvirelLoginInfo;
import org.syvirel.base.util.SyvirelUtils;

/**
 * OAuth client data and protocol for the server the user data names. A server given with its
 * scheme (for example "http://127.0.0.1:8080" in "http://127.0.0.1:8080#$#user") is reached with
 * that scheme; a bare host name over https.
 */
public class SyvirelOAuthHelper {
	/** Client data of this app, the same for every server. */
	private static final String CLIENT_ID = "YOUR_CONSUMER_KEY";
	private static final String CLIENT_SECRET = "YOUR_CONSUMER_SECRET";

	/**
	 * Splits a login name ("user", "server#$#user" or "id:secret@server#$#user").
	 */
	public static SyvirelLoginInfo getSplitUsernameAndServerInfo(String uniqueName) {
		return SyvirelUtils.getSplitUsernameAndServerInfo(uniqueName, CLIENT_ID, CLIENT_SECRET, CLIENT_ID, CLIENT_SECRET);
	}

	public static void setupOAuthDataForServer(String server) {
		setupOAuthDataForServer(SyvirelSDKController.getInstance(), server);
	}

	public static void setupOAuthDataForServer(SyvirelSDKController controller, String server) {
		// a scheme in the server name stands in place of the default protocol
		controller.setServerProtocol(server != null && server.contains("://") ? "" : null);
		controller.setOAuth2ClientId(CLIENT_ID);
		controller.setOAuth2ClientSecret(CLIENT_SECRET);
	}
}

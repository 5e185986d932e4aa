package org.syvirel.base.data;

/**
 * Data class to hold the app-specific authentication information.
 */
public class SyvirelLoginInfo {

	/**
	 * All fields stay null until their setter is called, and no value is checked or normalised.
	 */
	private String mClientId;
	private String mClientSecret;
	private String mServer;
	private String mUsername;

	/**
	 * Sets the client ID (app-specific)
	 * 
	 * @param clientId The client ID
	 */
	public void setClientId(String clientId) {
		this.mClientId = clientId;
	}

	/**
	 * Set the client secret (app-specific)
	 * 
	 * @param clientSecret The client secret
	 */
	public void setClientSecret(String clientSecret) {
		this.mClientSecret = clientSecret;
	}

	/**
	 * Sets the server address
	 * 
	 * @param server The server host name
	 */
	public void setServer(String server) {
		// Stored exactly as given; there is no check of host format or scheme.
		this.mServer = server;
	}

	/**
	 * Sets the username
	 * 
	 * @param username The username
	 */
	public void setUsername(String username) {
		this.mUsername = username;
	}

	/**
	 * Gets the client ID
	 */
	public String getClientId() {
		return mClientId;
	}

	/**
	 * Gets the client secret
	 */
	public String getClientSecret() {
		return mClientSecret;
	}

	/**
	 * Gets the server hostname
	 */
	public String getServer() {
		return mServer;
	}
	
	/**
	 * Gets the username
	 */
	public String getUsername() {
		return mUsername;
	}

}

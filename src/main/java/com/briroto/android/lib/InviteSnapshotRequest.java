/*
 * Downloads an invite snapshot as an image. The constructor captures the server base URL, SSL flag
 * and access token from the Briroto instance. onPreProcess then builds the request URL, sets
 * authorization and the JSON body, and hands off to ImageDownloadJob.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

import java.util.Enumeration;

final class InviteSnapshotRequest extends ImageDownloadJob
{
	private String serverBaseUrl;
	private boolean sslEnabled;
	private String accessToken;
	private String inviteId;
	private GPrimitive snapshotParams;
	private GPrimitive snapshotData;

	public InviteSnapshotRequest(GBrirotoPrivate briroto, GImagePrivate image,
		String inviteId, GPrimitive params, GPrimitive data)
	{
		// briroto, image and contentType are inherited fields; briroto must be set first because
		// the next lines read from it.
		this.briroto        = briroto;
		this.image          = image;
		this.contentType    = Helpers.staticString("application/json");

		this.serverBaseUrl  = this.briroto.getBaseUrl();
		GServerPost server  = this.briroto.getServerPost();
		this.sslEnabled     = server.isSslEnabled();
		this.accessToken    = server.getAccessToken();

		this.inviteId       = inviteId;
		this.snapshotParams = params;
		this.snapshotData   = data;
	}

	//  OVERRIDDEN METHODS
	//==========================================================================

	@Override
	public final void onPreProcess()
	{
		//	Build control url.
		StringBuilder sb = new StringBuilder(1024);
		// The scheme follows the SSL setting captured at construction, not the setting at send
		// time.
		sb.append((sslEnabled)? StaticConfig.HTTPS(): StaticConfig.HTTP());
		sb.append(StaticConfig.SNAPSHOT_BASE_URL());
		sb.append(StaticConfig.BASE_URL_SUFFIX());
		sb.append("invites/");
		sb.append(inviteId);
		sb.append("/snapshot?src=");
		// The Briroto base URL is passed URL-encoded as the src parameter.
		sb.append(Helpers.urlEncode(serverBaseUrl));

		// Each parameter adds &key=value. Keys are appended as they are and only string values are
		// encoded; a value whose type code is not listed leaves just key=.
		Enumeration<String> e = snapshotParams.getKeys();
		while (e.hasMoreElements())
		{
			String key = e.nextElement();
			GPrimitive value = snapshotParams.get(key);
			sb.append('&');
			sb.append(key);
			sb.append('=');
			switch (value.type())
			{
				case 16:
					sb.append(value.getBool() ? "true" : "false");
					break;

				case 4:
					sb.append(value.getDouble());
					break;

				case 8:
					sb.append(value.getLong());
					break;

				case 32:
					sb.append(Helpers.urlEncode(value.getString()));
					break;
			}
		}

		this.baseUrl = sb.toString();

		setAuthorization(accessToken);

		//	Build POST data.
		if (snapshotData != null)
		{
			// Without snapshot data, postData is left as inherited.
			this.postData = JsonSerializer.toString(snapshotData);
		}

		// Runs last, so the parent sees the finished baseUrl and postData.
		super.onPreProcess();
	}
}

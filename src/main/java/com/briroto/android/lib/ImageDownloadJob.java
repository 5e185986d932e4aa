package com.briroto.android.lib;

import com.briroto.android.hal.GDrawablePrivate;
import com.briroto.android.hal.Helpers;

/**
 *  This class implements an HTTP job for downloading image data
 */
class ImageDownloadJob extends HttpJob
{
	/**
	 *  Creates an image download job object
	 */
	public ImageDownloadJob()
	{
		// The content type check is on by default. Subclasses may clear it to skip the JSON check.
		this.checkContentType = true;
	}

	/**
	 *  Called before job data is sent.
	 */
	public void onPreProcess()
	{
		HttpLoader.configureConnection(this._httpConnection, this.baseUrl, this.postData, this.contentType);
	}

	/**
	 *  Called after a job has received response data. A JSON reply aborts
	 *  the job; otherwise the image is read from the connection.
	 */
	public void onProcessResponse()
	{
		// If the job succeeded we should pull the data out of it.
		if (true == this.isSucceeded())
		{
			if (this.checkContentType)
			{
				String type = this._httpConnection.getResponseHeader(Helpers.staticString("Content-Type"));
				// Only the exact value "application/json" matches. A header with parameters is
				// read as image data.
				if (!Helpers.isEmpty(type) && type.equals("application/json"))
				{
					Debug.dumpPackets(this._httpConnection.getResponseDataString());
					abort();
					return;
				}
			}
			// The drawable may be null if the data could not be read; onComplete handles that.
			this.drawable = HttpLoader.readDrawable(this._httpConnection);
		}
	}

	/**
	 *  Called to notify the job that it has completed successfully
	 */
	public void onComplete()
	{
		super.onComplete();
		// Nothing is reported to the image once the SDK has stopped.
		if (true == this.briroto.isStarted())
		{
			if (null == this.drawable)
			{
				// Give up on the image after too many failures.
				if (this._failures > 5)
				{
					this.image.setState(3);
					this.image.eventsOccurred(this.briroto, 7, 1, this.image);
					this.abort();
				}
			}
			else
			{
				this.image.setDrawable(this.drawable);
				this.image.setState(2);
				this.image.eventsOccurred(this.briroto, 7, 1, this.image);
			}
		}
	}

	/**
	 *  Called to notify the job that it has failed and will not be retried
	 */
	public void onAbort()
	{
		super.onAbort();
		if (true == this.briroto.isStarted())
		{
			// Abort marks the image 3 and sends the same event type and detail as success.
			this.image.setState(3);
			this.image.eventsOccurred(this.briroto, 7, 1, this.image);
		}
	}

	/**
	 *  Called to notify the job whether the response should be consumed
	 *
	 *  @param		code		HTTP result code from the server
	 *  @param		len			Length of the data received
	 *
	 *  @return		true if the requested has completed successfully and
	 *  			onProcessResponse() should be called
	 */
	public boolean checkResponse(int code, int len)
	{
		return ((200 == code) && (0 != len));
	}

	// Members.
	protected GBrirotoPrivate briroto;
	protected GImagePrivate image;
	protected String baseUrl;
	protected String postData;
	protected String contentType;
	protected GDrawablePrivate drawable;
	protected boolean checkContentType;
}

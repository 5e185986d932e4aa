/*
 * Bridges NK_IAudioListener callbacks. createEvent reads an int event code and returns a
 * PlaybackStarted or PlaybackFinished event. When fired, each of these calls the wrapped listener
 * and names this AudioListener as its target.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IAudioListener;

import java.io.DataInputStream;
import java.io.IOException;

public class AudioListener
	extends Listener<NK_IAudioListener>
{
	private class PlaybackStarted extends Event
	{
		@Override
		public void doFire()
		{
			getListener().playbackStarted();
		}

		@Override
		public Listener<?> getTargetListener()
		{
			return AudioListener.this;
		}
	}

	private class PlaybackFinished extends Event
	{
		@Override
		public void doFire()
		{
			getListener().playbackFinished();
		}

		@Override
		public Listener<?> getTargetListener()
		{
			return AudioListener.this;
		}
	}

	public AudioListener(int uniqueObjectId, NK_IAudioListener listener)
	{
		super(uniqueObjectId, listener);
	}

	@Override
	public Event createEvent(ClientControl control, DataInputStream data) throws IOException
	{
		Event e = null;
		// Code 0 is playback start and 1 is playback finish; any other value still consumes the
		// four bytes and yields null.
		switch (data.readInt())
		{
		case 0:
			e = new PlaybackStarted();
			break;

		case 1:
			e = new PlaybackFinished();
			break;
		}

		return e;
	}
}

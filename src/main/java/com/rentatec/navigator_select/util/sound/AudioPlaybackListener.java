package com.rentatec.navigator_select.util.sound;

import com.rentatec.nk.iface.NK_IAudioListener;

/**
 * Listens for the packets to start/finish an audio session. (This class does not determine what
 * is
 * done with the audio data).
 */
public final class AudioPlaybackListener implements NK_IAudioListener {

	@Override
	public final void playbackStarted() {
		// AudioPlaybackThread.init must have run before the first callback. A thread can be
		// started only once, so later sessions wake the waiting thread instead.
		final AudioPlaybackThread audioThread = AudioPlaybackThread.getInstance();

		if (!audioThread.isAlive()) {
			audioThread.start();
		} else {
			audioThread.resumePlayback();
		}
	}

	@Override
	public final void playbackFinished() {
		final AudioPlaybackThread audioThread = AudioPlaybackThread.getInstance();
		audioThread.suspendPlayback();
	}

	@Override
	public final boolean synchronize(int value) {
		// Always reports false.
		return false;
	}

}

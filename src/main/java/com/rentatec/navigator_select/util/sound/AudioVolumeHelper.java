package com.rentatec.navigator_select.util.sound;

import android.media.AudioManager;

import com.rentatec.navigator_select.hmi.NaviApp;

public final class AudioVolumeHelper {

	/** Stream type of Bluetooth SCO audio (hidden in {@link AudioManager}). */
	private static final int STREAM_BLUETOOTH_SCO = 6;

	/**
	 * Request audio focus.
	 * 
	 * @param audioManager
	 *            The system audio manager.
	 * @param streamType
	 *            The audio stream type.
	 * @param durationHint
	 *            The audio focus duration (@see AudioManager#requestAudioFocus).
	 * 
	 * @return {@link AudioManager#AUDIOFOCUS_REQUEST_FAILED} if the request
	 *         failed or {@link AudioManager#AUDIOFOCUS_REQUEST_GRANTED} on success.
	 */
	public static int requestFocus(final AudioManager audioManager, final int streamType, final int durationHint) {
		// A null manager gives the failed result without asking the system.
		if (null == audioManager) {
			return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
		}

		// No listener is registered, so later focus changes are not reported to the caller.
		return audioManager.requestAudioFocus(null, streamType, durationHint);
	}

	/**
	 * Stream choice order: Bluetooth SCO first, then voice call output. The music stream is chosen
	 * only when other music is active and this app's playback thread exists but is not playing;
	 * otherwise the system stream is used. getInstance must have been set up for the music branch
	 * to be reached.
	 */
	public static void adjustVolume(final NaviApp naviApp, AudioManager audioManager, boolean adjustDown,
		boolean showToast) {
		int direction = adjustDown ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE;
		// Without the toast, sound and vibration of the change are suppressed. The key click below
		// still plays in both cases.
		int flags = showToast ? AudioManager.FLAG_SHOW_UI : AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE;

		if (naviApp.isBluetoothScoActive()) {
			audioManager.adjustStreamVolume(STREAM_BLUETOOTH_SCO, direction, flags);
		} else if (naviApp.isVoiceCallOutput()) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, direction, flags);
		} else {
			if (audioManager.isMusicActive() && AudioPlaybackThread.getInstance() != null
				&& !AudioPlaybackThread.getInstance().isPlaying()) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
			} else {
				audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, direction, flags);
			}
		}

		audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
	}
}

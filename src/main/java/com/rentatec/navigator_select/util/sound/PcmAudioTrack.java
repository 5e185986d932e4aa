package com.rentatec.navigator_select.util.sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.android.nativeaudio.OpenSLAudioTrack;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.nk.iface.NK_IPcmData;

/**
 * PcmAudioTrack abstracts access to either {@link AudioTrack} or
 * {@link OpenSLAudioTrack} depending on the system the app is running on.
 */
public final class PcmAudioTrack {

	// *****************************************
	// * Member variables
	// *****************************************

	private NaviApp app;

	private boolean useNativeApi;
	/**
	 * -1 means not yet decided; getStreamType resolves it once and caches it.
	 */
	private int streamType = -1;

	private AudioTrack audioTrack;

	// *****************************************
	// * Native API member variables
	// *****************************************

	private OpenSLAudioTrack openSlTrack;

	// *****************************************
	// * Public API methods
	// *****************************************

	/**
	 * Creates a new PcmAudioTrack.
	 * 
	 * @param app
	 *            The launcher application
	 * @param pcmData
	 *            The stream's PCM data
	 */
	public PcmAudioTrack(final NaviApp app, final NK_IPcmData pcmData) {

		this.app = app;
		useNativeApi = this.app.useNativeSoundApi();
		// The stream type must be known before either back end is created, since both take it.
		streamType = getStreamType();

		if (!useNativeApi) {
			// Both back ends are fed mono 16-bit PCM at the source sample rate. The Java track
			// gets the platform's minimum buffer size for that format.
			int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
			int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			int bufferSize = AudioTrack.getMinBufferSize(pcmData.getSampleRate(), channelConfig, audioFormat);
			audioTrack =
				new AudioTrack(streamType, pcmData.getSampleRate(), channelConfig, audioFormat, bufferSize,
						AudioTrack.MODE_STREAM);
		} else {
			openSlTrack = new OpenSLAudioTrack();
			// A failed native init is swallowed. The instance stays in native mode and later calls
			// still go to openSlTrack.
			try {
				openSlTrack.initTrack(streamType, pcmData.getSampleRate(), OpenSLAudioTrack.PlayMode.VALUE_ONE,
					OpenSLAudioTrack.PcmEncoding.PCM_ENCODING_16);
			} catch (OpenSLAudioTrack.AudioTrackException e) {
				// Initialization errors are ignored
			}
		}
	}

	/**
	 * Returns the stream type matching the audio data usage on this instance. For audio over the
	 * voice call output this will return {@link AudioManager#STREAM_VOICE_CALL}, otherwise
	 * {@link AudioManager#STREAM_SYSTEM}.
	 * 
	 * @return The stream type matching the audio data usage.
	 */
	public final int getStreamType() {
		// Decided from the app's voice call setting on the first call only. If that setting
		// changes later, this instance keeps its first answer.
		if (streamType == -1) {
			if (app.isVoiceCallOutput()) {
				streamType = AudioManager.STREAM_VOICE_CALL;
			} else {
				streamType = AudioManager.STREAM_SYSTEM;
			}
		}

		return streamType;
	}

	/**
	 * Writes the audio data to the audio sink for playback.
	 * 
	 * @param audioData
	 *            The audio data in PCM format.
	 * @param offsetInBytes
	 *            Unused; the data is always written from offset 0.
	 * @param sizeInBytes
	 *            The size in bytes of the audio data.
	 */
	public final void write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
		if (useNativeApi) {
			openSlTrack.write(audioData, 0, sizeInBytes);
		} else {
			audioTrack.write(audioData, 0, sizeInBytes);
		}
	}

	/**
	 * Starts playback on the audio track.
	 */
	public final void play() {
		if (useNativeApi) {
			try {
				openSlTrack.play();
			} catch (OpenSLAudioTrack.AudioTrackException e) {
				// Playback errors are ignored
			}
		} else {
			audioTrack.play();
		}
	}

	/**
	 * Pauses playback on the audio track.
	 */
	public final void pause() {
		if (useNativeApi) {
			openSlTrack.pause();
		} else {
			audioTrack.pause();
		}
	}

	/**
	 * Returns if this audio track is currently playing or not.
	 * 
	 * @return <code>true</code> if the audio track is currently playing. <code>false</code>
	 *         otherwise.
	 */
	public final boolean isPlaying() {
		boolean playing = false;

		// Both audio tracks return a PLAYSTATE_* that can indicate whether it's playing or not.

		if (useNativeApi) {
			playing = openSlTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
		} else {
			playing = audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
		}

		return playing;
	}

	/**
	 * Stops the audio track.
	 */
	public final void stop() {
		// The native track is halted by pausing it; the Java API track is stopped.
		if (useNativeApi) {
			openSlTrack.pause();
		} else if (null != audioTrack) {
			audioTrack.stop();
		}
	}
}

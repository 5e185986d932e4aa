package com.rentatec.navigator_select.util.sound;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.service.HfpBluetoothDelegate;
import com.rentatec.nk.iface.NK_IAudioSystem;
import com.rentatec.nk.iface.NK_IPcmData;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * One long-lived thread that polls the audio system for PCM chunks and writes them to a
 * PcmAudioTrack. Between sessions it waits on its own monitor.
 */
public final class AudioPlaybackThread extends Thread {

	// **************************************************************************************************************
	// * Constants
	// **************************************************************************************************************

	/** Stream type of Bluetooth SCO audio (hidden in {@link AudioManager}). */
	private static final int STREAM_BLUETOOTH_SCO = 6;

	// **************************************************************************************************************
	// * Static member variables
	// **************************************************************************************************************

	private static AudioPlaybackThread instance;

	private static SharedPreferences preferences;

	private static NaviApp app;

	// **************************************************************************************************************
	// * Instance Member variables
	// **************************************************************************************************************

	private int savedVolume;

	private int ringerMode;

	private boolean volumeAdjusted;

	private PcmAudioTrack pcmTrack;

	private AudioManager audioManager;

	private NK_IAudioSystem audioSystem;

	private int streamType;

	private boolean running = false;

	private boolean resumeRequested;

	private boolean speakerphoneEnabled;

	private final BlockingQueue<Object> handoffQueue;

	HfpBluetoothDelegate hfpDelegate;

	// **************************************************************************************************************
	// * Static methods
	// **************************************************************************************************************

	public static void init(final NK_IAudioSystem audioSystem, final SharedPreferences readPreferences,
		final NaviApp naviApp) {
		// The preferences and app are replaced on every call, but the thread is created only once.
		// app must be set before the constructor runs, because the HFP delegate receives it.
		preferences = readPreferences;
		app = naviApp;

		if (instance == null) {
			instance = new AudioPlaybackThread(audioSystem);
		}
	}

	public static AudioPlaybackThread getInstance() {
		return instance;
	}

	// **************************************************************************************************************
	// * Constructor
	// **************************************************************************************************************

	private AudioPlaybackThread(final NK_IAudioSystem audioSystem) {
		this.audioSystem = audioSystem;

		// Capacity one: the HFP delegate hands back a single Boolean that startBluetoothPlayback
		// takes.
		handoffQueue = new ArrayBlockingQueue<Object>(1);
		hfpDelegate = new HfpBluetoothDelegate(app, handoffQueue);
	}

	// **************************************************************************************************************
	// * Public methods
	// **************************************************************************************************************

	public final boolean isPlaying() {
		// With the native API and a track present, this reports the track's real play state;
		// otherwise it reports the running flag.
		if (app.useNativeSoundApi() && pcmTrack != null) {
			return pcmTrack.isPlaying();
		} else {
			return running;
		}
	}

	/**
	 * The next chunk then creates a fresh track, which re-reads the stream type.
	 */
	public final void reset() {
		pcmTrack = null;
		log("reset track");
	}

	@Override
	public final void run() {
		byte[] data = null;

		audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

		// Permanent loop to play audio

		while (true) {

			running = true;

			// Try to get initial pcm chunk
			NK_IPcmData pcm = audioSystem.getPcmData(2048);
			int callState;

			try {

				// Polls every 100 ms until the first chunk arrives; until then no track or volume
				// work is done.
				while (pcm == null) {
					try {
						Thread.sleep(100);
					} catch (Exception ignored) {
					}

					pcm = audioSystem.getPcmData(2048);
				}

				// Now that audio data has been received, check the call state and prepare the output

				final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
				// The call state is sampled once per session here; a call that starts later in the
				// session is not seen below.
				callState = telephony.getCallState();

				if (pcm != null) {

					// NOTE: Create audio track and adjust the volume
					if (pcmTrack == null) {
						pcmTrack = new PcmAudioTrack(app, pcm);
						streamType = pcmTrack.getStreamType();
					}

					// Volume and ringer mode are saved for each session so cleanup can restore
					// them. Restoring happens only when volumeAdjusted is set.
					savedVolume = audioManager.getStreamVolume(streamType);
					ringerMode = audioManager.getRingerMode();
					volumeAdjusted = false;

					if (app.isBluetoothScoActive()) {
						AudioVolumeHelper.requestFocus(audioManager, streamType,
							AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
						log("bluetooth volume: " + audioManager.getStreamVolume(STREAM_BLUETOOTH_SCO)
							+ ",bluetooth max volume = "
							+ audioManager.getStreamMaxVolume(STREAM_BLUETOOTH_SCO)
							+ ", Max advice volume = " + audioManager.getStreamMaxVolume(streamType));

						// Scale the Bluetooth volume to the range of the used stream
						final int desiredVolume =
							Math.round(audioManager.getStreamVolume(STREAM_BLUETOOTH_SCO)
								* audioManager.getStreamMaxVolume(streamType) * 1.f
								/ audioManager.getStreamMaxVolume(STREAM_BLUETOOTH_SCO));

						volumeAdjusted = true;

						// The ringer is forced to normal for playback and set back to the saved
						// mode in cleanup.
						if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
							audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						}

						audioManager.setStreamVolume(streamType, desiredVolume, 0);
					} else if (app.isVoiceCallOutput()) {
						// From 4.4 KitKat on, exclusive transient focus is requested

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							AudioVolumeHelper.requestFocus(audioManager, streamType,
								AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
						} else {
							AudioVolumeHelper.requestFocus(audioManager, streamType, AudioManager.AUDIOFOCUS_GAIN);
						}

						audioManager.setSpeakerphoneOn(true);
						// Recorded so that cleanup turns the speakerphone off.
						speakerphoneEnabled = true;
					}

				}
			} catch (final Exception e) {
				// Any setup failure restarts the outer loop and waits for data again. Cleanup and
				// the wait are skipped.
				log("ERROR " + e.getMessage());
				continue;
			}

			// Continuously write pcm data as it arrives (main playing loop)
			try {
				while (true) {
					if (pcm == null) {
						pcm = audioSystem.getPcmData(2048);
					}

					if (pcm != null) {
						data = pcm.getData();
					}

					if (data == null) {
						break;
					}

					if (pcmTrack == null) {
						pcmTrack = new PcmAudioTrack(app, pcm);
						streamType = pcmTrack.getStreamType();
					}

					pcmTrack.write(data, 0, data.length);

					// Is it time to start playing?

					if (pcmTrack != null) {
						// During an off-hook call the data is still written but the track is kept
						// paused.
						if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
							log("in call, pause track..");
							pcmTrack.pause();
						} else {
							if (!pcmTrack.isPlaying()) {
								log("track != null !isplaying");

								if (app.isBluetoothHfpEnabled()) {
									startBluetoothPlayback();
									log("track != null !isplaying playWithBluetoothHFPSupport");
								} else {
									pcmTrack.play();
									log("track != null !isplaying playWithBluetoothHFPSupport !bt sco on");
								}
							}
						}
					}

					else {
						pcmTrack = new PcmAudioTrack(app, pcm);
						streamType = pcmTrack.getStreamType();
						pcmTrack.write(data, 0, data.length);

						if (callState != TelephonyManager.CALL_STATE_OFFHOOK) {
							log("track == null offhook");

							if (app.isBluetoothHfpEnabled()) {
								startBluetoothPlayback();
								log("track == null offhook playWithBluetoothHFPSupport");
							} else {

								pcmTrack.play();
								log("track == null offhook playWithBluetoothHFPSupport !bt sco on");
							}
						}

					}

					// While the session runs, fetch the next chunk. If nothing comes, sleep 100
					// ms and fetch again until a chunk arrives or the session is suspended.
					if (running) {
						pcm = audioSystem.getPcmData(2048);

						while (pcm == null && running) {
							try {
								Thread.sleep(100);
							} catch (final Exception ignored) {
							}
							pcm = audioSystem.getPcmData(2048);
						}
						if (pcm != null) {
							continue;
						}
					}

					// Reached once suspendPlayback has cleared running. The chunk in hand is
					// written before draining.
					if (pcm != null) {
						data = pcm.getData();
						if (data != null) {
							pcmTrack.write(data, 0, data.length);
						}
					}

					// Read out remaining pcm data until five requests returned nothing
					int attempts = 5;
					while (attempts > 0) {
						final NK_IPcmData nextPcm = audioSystem.getPcmData(2048);
						if (nextPcm == null) {
							attempts--;
							continue;
						}
						data = nextPcm.getData();
						if (data != null) {
							pcmTrack.write(data, 0, data.length);
						}
					}
					break;
				}
			} catch (final Exception e) {
				log("ERROR " + e.getMessage());
			}

			try {
				// Clearing running first lets isPlaying return false at once on the Java path. On
				// the native path it waits until the track stops playing.
				running = false;

				if (preferences.getBoolean("mute", false)) {
					audioSystem.setVolume(0.0f);
				}

				while (AudioPlaybackThread.this.isPlaying()) {
					try {
						Thread.sleep(100);
					} catch (final Exception ignored) {
					}
				}

				if (audioManager != null) {
					// The null listener matches the null used when focus was requested.
					audioManager.abandonAudioFocus(null);
				}

				if (pcmTrack != null) {
					// STOP_PLAYBACK is sent under the same conditions under which START_PLAYBACK
					// could have been sent.
					if (app.isBluetoothHfpEnabled() && callState != TelephonyManager.CALL_STATE_OFFHOOK) {
						LocalBroadcastManager.getInstance(app.getApplicationContext()).sendBroadcast(
							new Intent("STOP_PLAYBACK"));
					}

					pcmTrack.stop();
				}

				if (speakerphoneEnabled) {
					audioManager.setSpeakerphoneOn(false);
					speakerphoneEnabled = false;
				}

				if (volumeAdjusted) {
					if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
						audioManager.setRingerMode(ringerMode);
					}

					audioManager.setStreamVolume(streamType, savedVolume, 0);
				}

				// If resumePlayback was called since the last suspend, the wait is skipped and a
				// new session starts right away.
				synchronized (this) {
					while (!resumeRequested) { // Yield to "wait" until app requests again to
						// play audio
						this.wait();
					}
					resumeRequested = false;
				}
			} catch (final Exception e) {
				log("ERROR " + e.getMessage());
			}
		}
	}

	/**
	 * Blocks until the HFP delegate puts a result on the queue. A false result or an interrupt
	 * leads to a 1.5 s delay before playback. The queue is cleared so a late value cannot satisfy
	 * the next take.
	 */
	private void startBluetoothPlayback() {
		LocalBroadcastManager.getInstance(app.getApplicationContext()).sendBroadcast(
			new Intent("START_PLAYBACK"));

		hfpDelegate.start();

		Boolean scoOn = false;

		try {
			scoOn = (Boolean) handoffQueue.take();
		} catch (final InterruptedException e) {
		}

		handoffQueue.clear();

		if (!scoOn) {
			try {
				// Wait before starting playback if the delegate did not report success
				Thread.sleep(1500);
			} catch (final InterruptedException e) {
			}
		}

		pcmTrack.play();
	}

	/**
	 * running is set before notify so the woken thread starts a session instead of waiting again.
	 * The request is also recorded, so a thread that has not yet reached the wait skips it.
	 */
	public final void resumePlayback() {
		synchronized (this) {
			running = true;
			resumeRequested = true;
			this.notify();
		}
	}

	/**
	 * Only clears the flag and any pending resume request. The playing loop notices after its
	 * current chunk, drains the rest, then runs cleanup.
	 */
	public final void suspendPlayback() {

		synchronized (this) {
			running = false;
			resumeRequested = false;
		}
	}

	// **************************************************************************************************************
	// * Private methods
	// **************************************************************************************************************

	private void log(final String message) {
		// Log output is disabled
	}
}

/*
 * Keeps one in-memory map of EventObserver session records, loaded on first use from a private
 * file through Java serialization, and writes the whole map back after each start or end mark.
 * Both public entry points take a shared lock, look up the same fixed key, stamp the current
 * wall-clock time and then persist. The first lookup reads the file and deletes it. If the file is
 * absent or unreadable, it falls back to an empty map, so state lives in memory until the next
 * save recreates the file.
 */
package com.ixridor.adformtrackingsdk.b;

import android.content.Context;

import com.ixridor.adformtrackingsdk.utils.AppUtils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class SessionStore {

	private static final String TAG = SessionStore.class.getCanonicalName();

	/**
	 * Guards the lazy load of sessions and each file write; both public methods hold it across the
	 * lookup and the save.
	 */
	private final static Object lock = new Object();

	private static Map<String, EventObserver> sessions;
	private static boolean saving = false;
	private static boolean loaded = false;

	public static void onSessionStarted(Context context,
										EventObserver.Listener listener) {
		synchronized (lock) {
			String str = "fb_mock_session_key";
			EventObserver localSessionInfo = getSession(context, str,
					listener);
			localSessionInfo.markStarted(System.currentTimeMillis());
			saveSessions(context);
		}

	}

	public static void onSessionEnded(Context context,
									  EventObserver.Listener listener) {
		synchronized (lock) {
			String str = "fb_mock_session_key";
			EventObserver localSessionInfo = getSession(context, str,
					listener);
			localSessionInfo.markEnded(System.currentTimeMillis());
			saveSessions(context);
		}
	}

	private static EventObserver getSession(Context context, String key,
											EventObserver.Listener listener) {
		synchronized (lock) {
			// Runs once per process, because loaded is only set here and never cleared.
			if (!loaded) {
				ObjectInputStream ois = null;
				FileInputStream fis = null;
				try {
					fis = context.openFileInput("AdformTrackingSdk.facebooksessioninfo");
					ois = new ObjectInputStream(fis);
					sessions = (HashMap<String, EventObserver>) ois.readObject();
				} catch (FileNotFoundException e) {
					// No stored sessions yet
				} catch (Exception e) {
					new StringBuilder("Got unexpected exception: ").append(e.toString());
				} finally {
					AppUtils.closeQuietly(ois);
					AppUtils.closeQuietly(fis);
					// The file is deleted whether or not the read succeeded, so an unreadable file
					// is not read again; the next saveSessions writes a fresh copy from memory.
					context.deleteFile("AdformTrackingSdk.facebooksessioninfo");
					if (sessions == null) {
						sessions = new HashMap<String, EventObserver>();
					}
					loaded = true;
					saving = false;
				}
			}
		}
		EventObserver sessionInfo = sessions.get(key);
		if (sessionInfo == null) {
			sessionInfo = new EventObserver(listener);
			sessions.put("fb_mock_session_key", sessionInfo);
		}

		return sessionInfo;
	}

	private static void saveSessions(final Context context) {
		// The flag is cleared after each write attempt or a fresh load.
		if (!saving) {
			saving = true;
			synchronized (lock) {
				if (saving) {
					ObjectOutputStream oos = null;
					try {
						oos = new ObjectOutputStream(new BufferedOutputStream(
								context.openFileOutput("AdformTrackingSdk.facebooksessioninfo",
										Context.MODE_PRIVATE)));
						// The entire map is written each time, and MODE_PRIVATE without append
						// replaces any previous file content.
						oos.writeObject(sessions);
						saving = false;
					} catch (Exception e) {
						new StringBuilder("Got unexpected exception: ").append(e.toString());
						saving = false;
					} finally {
						AppUtils.closeQuietly(oos);
					}
				}
			}
		}

	}

}

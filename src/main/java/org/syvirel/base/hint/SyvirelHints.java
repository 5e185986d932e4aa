package org.syvirel.base.hint;

import java.io.Serializable;
import java.util.Map;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

/**
 * Stores hints provided by the Syvirel server
 *
 */
public class SyvirelHints implements Serializable {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 3055900704424376793L;

	protected final String TAG = Utils.getTag(this);

	private final Map<String, SyvirelHint> hints;

	/**
	 * Constructor
	 * @param hints the map of hints; a warning is logged if null
	 */
	public SyvirelHints(Map<String, SyvirelHint> hints) {
		// A null map is accepted and only logged; every accessor below handles it.
		if (hints == null) {
			CommonLogger.w(TAG, "hints map is null!");
		}
		this.hints = hints;
	}

	public boolean isValid() {
		// An empty map counts as invalid as well.
		if (hints == null || hints.size() <= 0) {
			return false;
		} else return true;
	}

	public SyvirelHint getHint(String key) {
		SyvirelHint hint = null;
		// Null for a null key, a null map or an unknown key.
		if (hints != null && key != null) {
			hint = hints.get(key);
		}
		return hint;
	}

	@Override
	public String toString() {
		return "SyvirelSDKHints [hints=" + hints + "]";
	}
}

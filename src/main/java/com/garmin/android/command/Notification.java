/*
 * Plain holder of a title, a subtitle, and enabled and visible flags; setTitle maps a null title
 * to an empty string, while the subtitle is stored as given.
 */
package com.garmin.android.command;

public final class Notification {

	private boolean enabled;

	private boolean visible;

	private String title;

	private String subtitle;

	public Notification() {
		super();
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setSubtitle(final String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(final String title) {
		if (title == null) {
			this.title = "";
		}
		else {
			this.title = title;
		}
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(final boolean visible) {
		this.visible = visible;
	}

	@Override
	public final String toString() {
		// A title or subtitle that was never set prints as null, since both fields start null.
		return title + "\n" + subtitle;
	}
}

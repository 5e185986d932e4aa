package com.garmin.android.display.geo;

/**
 * A screen offset in pixels from a map point.
 */
public class PixelOffset {

	public final int x;

	public final int y;

	public PixelOffset(int x, int y) {
		this.x = x;
		this.y = y;
	}
}

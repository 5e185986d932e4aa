/*
 * Names the four corners of an image, each a top or bottom and left or right pair.
 */
package com.rentatec.nk.iface;

public enum NK_ImageCorner {
	CORNER_TOP_LEFT,
	CORNER_TOP_RIGHT,
	CORNER_BOTTOM_LEFT,
	CORNER_BOTTOM_RIGHT; 
}

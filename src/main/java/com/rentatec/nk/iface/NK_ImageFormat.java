/*
 * Image formats, which are two packed pixel layouts or a texture.
 */
package com.rentatec.nk.iface;

public enum NK_ImageFormat {
	FORMAT_ARGB8888,
	FORMAT_RGB565,
	FORMAT_TEXTURE;
}

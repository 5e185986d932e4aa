package com.rentatec.nk.iface;

/**
 * Image a drawing engine renders: the main map or the reality view. The first constant is the neutral one.
 */
public enum NK_ImageType {
	IMAGE_MAIN,
	IMAGE_REALITY;
}

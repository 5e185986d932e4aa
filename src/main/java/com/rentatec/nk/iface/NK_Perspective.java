/*
 * A choice between a two-dimensional and a three-dimensional perspective.
 */
package com.rentatec.nk.iface;

public enum NK_Perspective {
	PERSPECTIVE_2D,
	PERSPECTIVE_3D;
}

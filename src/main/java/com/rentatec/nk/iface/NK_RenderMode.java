/*
 * Rendering modes, which are classic, terrain, or a flat variant of terrain.
 */
package com.rentatec.nk.iface;

/* 
 * Render mode
 */
public enum NK_RenderMode {
	RENDER_CLASSIC,
	RENDER_TERRAIN,
	RENDER_TERRAIN_FLAT;
}

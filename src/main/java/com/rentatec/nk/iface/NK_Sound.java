/*
 * Named sound cues, ranging from attention and speed prompts to louder and quieter.
 */
package com.rentatec.nk.iface;

public enum NK_Sound {
	SOUND_ATTENTION,
	SOUND_WATCH_SPEED,
	SOUND_TMC_RECALCULATION,
	SOUND_TMC_CHECK_SCREEN,
	SOUND_LOUDER,
	SOUND_QUIETER;
}

/*
 * Scope of a text element, which is general text or text for TTS speech.
 */
package com.rentatec.nk.iface;

public enum NK_TextScope {
	TEXT_GENERAL,
	TEXT_SPEAKTTS;
}

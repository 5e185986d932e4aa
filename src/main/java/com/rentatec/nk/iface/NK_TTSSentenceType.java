package com.rentatec.nk.iface;

/* 
 * TTS sentence types
 */
public enum NK_TTSSentenceType {
	/**
	 * Ordinals follow this declaration order.
	 */
	SHORT_SENTENCE,
	DETAIL,
	CANCELLATION;
}

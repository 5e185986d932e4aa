/*
 * DrawingResult variant whose cache step fetches the image and the result code before calling
 * discard.
 */
package com.rentatec.nk.impl;

public class RealityViewDrawingResult extends DrawingResult {

	public static ResultFactory<DrawingResult> factory = new Factory();

	private static class Factory extends ObjectFactory<DrawingResult> {

		@Override
		public DrawingResult create() {
			return new RealityViewDrawingResult();
		}

	}
	
	@Override
	public void cache() {
		getImage();
		getResultCode();
		discard();
	}

}

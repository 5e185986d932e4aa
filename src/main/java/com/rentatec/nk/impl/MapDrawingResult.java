/*
 * Drawing result that, when cached, takes the map image from the Server singleton only after a
 * successful drawing.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_DrawingResultCode;
import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.server.Server;

public class MapDrawingResult extends DrawingResult{

	public static ResultFactory<DrawingResult> factory = new Factory();
	
	private NK_IImage image;


	@Override
	public NK_IImage getImage() {

		return image;
	}
	
	
	@Override
	public void cache() {

		if (getResultCode() == NK_DrawingResultCode.DRAWING_SUCCESS){
			this.image = Server.getInstance().getMapImage();
		}

		// Runs on every outcome; after a failed drawing image stays null.
		discard();
	}


	private static class Factory extends ObjectFactory<DrawingResult>{

		@Override
		public DrawingResult create() {

			return new MapDrawingResult();
		}
	}
}

/*
 * Draws a ruler of POI marker icons and labels spread by their angle around the current bearing,
 * plus a magnifier icon and an optional destination pointer box. setBearing stores the bearing and
 * flags a redraw. Each onDraw then rebuilds the visible subset of allMarkers from angular
 * distance, positions it, sorts it by descending x and draws icons with fitted labels. The flipped
 * and unflipped modes use different angle windows, offsets and canvas rotations. findMarkerAt maps
 * a touch back to the nearest visible marker. The marker list is added to, cleared and read
 * through synchronized methods.
 */
package com.rentatec.navigator_select.hmi.rs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.View;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DrawOnTop extends View {
	
	boolean flipped;
	float bearing;
	float baseY, magnifierY;
	float trackLength;
	float longSide;
	float shortSide;
	/**
	 * 1000 marks "no destination"; onDraw skips the destination box until setDestBearing stores a
	 * real bearing.
	 */
	private float destBearing = 1000;
	Bitmap destBitmap;
	boolean showLabels;
	float axisEnd;
	float labelAnchor;
	Bitmap magnifier;
	Paint destPaint;
	float[] destBitmapSize;
	float[] destDrawSize;
	float pivotX;
	float centerY;
	float markerX;
	float markerY; 
	Paint textPaint = new Paint(); 
	Paint highlightPaint = new Paint(); 
	Paint outlinePaint = new Paint(); 
	/**
	 * Set by setBearing and cleared at the end of onDraw; the magnifier and markers are only drawn
	 * while it is set.
	 */
	boolean needsRedraw = false;
	/**
	 * Rebuilt from allMarkers on every draw; never holds markers outside the current angle window.
	 */
	private List<PoiMarker> visibleMarkers;
	private List<PoiMarker> allMarkers;
	
	public DrawOnTop(Context context, int longSide, int shortSide, Resources rsc) {
		super(context);
		
		// this code is executed once
			
		// source paint text
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(Color.RED);
		textPaint.setStrokeWidth(3);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(17);
		
		// source marker highlight paint
		highlightPaint.setStyle(Style.FILL);
		highlightPaint.setColor(Color.WHITE);
		highlightPaint.setAlpha(150);
		highlightPaint.setStrokeWidth(60);
		
		// source outline paint (magnifier icon)
		outlinePaint.setStyle(Style.STROKE);
		outlinePaint.setColor(Color.DKGRAY);
		outlinePaint.setStrokeWidth(5);
		outlinePaint.setDither(true);
		
		// magnifier icon 
		magnifier = BitmapFactory.decodeResource(rsc, R.drawable.magn_glass);

		visibleMarkers = new ArrayList<PoiMarker>();
		allMarkers = new ArrayList<PoiMarker>();
		
        // The longSide field always ends up holding the larger argument, but centerY and
        // trackLength depend on the argument order: (800, 480) gives centerY 400 and trackLength
        // 480, while (480, 800) gives centerY 240 and trackLength 800.
        if (longSide > shortSide) {
        	this.longSide = longSide;
        	this.shortSide = shortSide;
        	centerY = this.longSide/2;
        	this.trackLength = this.shortSide;
        } else {
        	this.longSide = shortSide;
        	this.shortSide = longSide;
        	centerY = this.shortSide/2;
        	this.trackLength = this.longSide;
        }
        
        // Screens whose long side is at least 1024 px get the large magnifier bitmap.
        if (this.longSide >= 1024){
        	magnifier = BitmapFactory.decodeResource(rsc, R.drawable.magn_glass_large);
        }else{
        	magnifier = BitmapFactory.decodeResource(rsc, R.drawable.magn_glass);
        }
	}

	public final void setBearing(float b, boolean flipped) {
		needsRedraw = true;
		bearing = b;
		this.flipped = flipped;
		
		
		invalidate();

	}

	/** Collects the markers whose angle lies within the visible angle range of the ruler
	 *  and computes their positions.
	 * @return The visible markers, sorted by descending x position
	 */
	private synchronized List<PoiMarker> updateVisibleMarkers(){
		
		visibleMarkers.clear();
		
		for (PoiMarker poiMarker : allMarkers) {
			// Check if poi is in the visible area by its angle
			float currentCenterAngle = bearing;
			// Flipped mode centres the window 115 degrees further round, e.g. bearing 300 gives
			// (300 + 115) % 360 = 55.
			if (flipped) currentCenterAngle = (bearing + 115) % 360;
			float poiAngle = poiMarker.angle;
			
			boolean visible = false;
			boolean flipped = this.flipped;
			// Shortest angular distance around the circle, e.g. centre 350 and POI 10 give 340,
			// folded to 20.
			float angleDistance = Math.abs(currentCenterAngle - poiAngle);
			// Revert the angle distance if is beyond 180
			if (angleDistance>180) angleDistance = 360 - angleDistance;
			// Flipped window is plus or minus 28 degrees, so a 56-degree span maps onto
			// trackLength: with trackLength 800, a POI 14 degrees clockwise lands at 400 + 14 *
			// 800 / 56 = 600.
			if (flipped && angleDistance < 28 ){
				// check if positive or negative distance
				int sign = 1;
				
				// If stepping clockwise by the distance lands within 1 degree of the POI, the POI
				// lies clockwise and goes right of centre. For example, centre 350 with distance
				// 20 gives 10, matching a POI at 10.
				float checkPoint1 = (currentCenterAngle+angleDistance)%360;
				
				if (Math.abs(checkPoint1 - poiAngle) < 1){
					sign = 1;
				} else {
					sign = -1;
				}
				
				markerX = (trackLength/2) + ( sign * (angleDistance * trackLength / 56) );
				
				markerY = centerY - 30;
				// position is within current angle range
				visible = true;
			}else if (!flipped  && angleDistance < 19 ){
				// check if positive or negative distance
				int sign = 1;
				float checkPoint1 = (currentCenterAngle+angleDistance)%360;
				
				if (Math.abs(checkPoint1 - poiAngle) < 1){
					sign = 1;
				} else {
					sign = -1;
				}
				
				// Unflipped window is plus or minus 19 degrees over trackLength, shifted by minus
				// trackLength so x falls in [-trackLength, 0]. With trackLength 480, a POI on
				// centre gets 240 - 480 = -240, which the rotated canvas in onDraw brings on
				// screen.
				markerX = (trackLength/2) + ( sign * (angleDistance * trackLength / 38) ) - trackLength ;
				markerY = centerY;
				visible = true;
			}
			if (!visible) {
				poiMarker.visible = false;
				continue;
			}
			poiMarker.visible = true;
			poiMarker.x = markerX;
			poiMarker.y = markerY;
			visibleMarkers.add(poiMarker);
		}
		// Descending x order lets onDraw trim each label to the gap left by the marker drawn just
		// before it.
		Collections.sort(visibleMarkers, new MarkerXComparator());
		
		// More than 20 visible markers hide labels, except on markers with alwaysShowLabel.
		showLabels = visibleMarkers.size() > 20 ? false : true;
		
		return visibleMarkers;
	}

	
	/** Initializes the layout values for portrait mode from the bearing angle.
     *  
     * @param b := bearing angle
     * @param heading := heading direction, positive or not
     */
	public final void layoutPortrait(float b, int heading) {
		// copy is how far the bearing is from 90 degrees; within 45 degrees centerY moves
		// shortSide/90 px per degree. For shortSide 480, b 60 and a positive heading: 240 - 5.33 *
		// 30 = 80. Unlike layoutLandscape this does not call invalidate.
		float copy = 90 - b;

		trackLength = longSide;  

        if (Math.abs(copy) <= 45) {
        	if (heading > 0) {
        		centerY = shortSide/2 - (shortSide/90)*Math.abs(copy); 
        	} else {
        		centerY = shortSide/2 + (shortSide/90)*Math.abs(copy); 
        	}        			
        }

        baseY = 0;
        axisEnd = trackLength;
        magnifierY = centerY-30;
        labelAnchor = magnifierY;
	}
	

    /** Initializes the layout values for landscape mode from the bearing angle.
     *  
     * @param b := bearing angle
     * @param heading := heading direction, positive or not
     */
	public final void layoutLandscape(float b, int heading) {
		// Unless the large-screen layout is active, centerY only moves for bearings strictly
		// between -145 and -35, by longSide/90 px per degree of |90 + b|. With longSide 800 and b
		// -60 it becomes 400 - 8.89 * 30, about 133.
		if (!NaviApp.largeScreen || NaviApp.largeScreenDisabled) {
	        if ((b < -35) && (b > -145)) {
	        	
	            if (Math.abs(b) < 90) {
	            	float copy = Math.abs ( 90 + b );
	            	centerY = longSide/2 - (longSide/90)*Math.abs(copy);
	            } else {
	            	float copy = Math.abs ( 90 + b );
	            	centerY = longSide/2+ (longSide/90)*Math.abs(copy);
	            }
	            
	        }

	        trackLength = shortSide;
		}else{
			// The large-screen path follows the portrait rule on longSide and moves pivotX by the
			// same amount in the opposite direction.
			float copy = 90 - b;

			trackLength = longSide;  
	
	        if (Math.abs(copy) <= 45) {
	        	if (heading > 0) {
	        		centerY = (longSide / 2) - (longSide / 90) * Math.abs(copy); 
	        		pivotX = (longSide / 2) + (longSide / 90) * Math.abs(copy);
	        	} else {
	        		centerY = (longSide / 2) + (longSide / 90) * Math.abs(copy); 
	        		pivotX = (longSide / 2) - (longSide / 90) * Math.abs(copy);
	        	}        			
	        }
		}
		// Landscape anchors the baseline and axis end at centerY, puts the magnifier row at 0 and
		// uses trackLength as label anchor.
		baseY = centerY;
        axisEnd = centerY;
        magnifierY = 0;
        labelAnchor = trackLength;
        invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		
		
		//Draw destination icon if set
		if (destBearing != 1000){
			
			// The destination box sits 20 px from the bottom, in the left corner when flipped and
			// the right corner otherwise, and is twice the pointer bitmap's size.
			float startPosX = 0, startPosY = 0;
			final float xyPadding = 20;
			final float initialDestBearingAngle;
			float currentCenterAngle = bearing;
			Bitmap destBitmapRotated;
			Matrix mRotate;
			float value;
			
			startPosY = shortSide - destDrawSize[1] - xyPadding;
			
			if (flipped) {
				currentCenterAngle = (bearing + 105) % 360;
				
				canvas.drawRect(xyPadding, startPosY, xyPadding + destDrawSize[0], startPosY + destDrawSize[1], destPaint);
				
				startPosX = xyPadding;
			} else {
				
				startPosX = longSide - destDrawSize[0] - xyPadding;
				//draw gray rectangle for destinations
				canvas.drawRect(startPosX, startPosY, startPosX + destDrawSize[0], startPosY + destDrawSize[1], destPaint);
			}
			
			
			// Rotate the destination pointer bitmap
			initialDestBearingAngle = destBearing - currentCenterAngle;
			// Relative bearing is brought into [0, 360) for differences above -360, then offset by
			// the pointer bitmap's orientation. Destination 30 with centre 90 gives -60, then 300,
			// then 120 when unflipped.
			value = initialDestBearingAngle < 0 ? (initialDestBearingAngle + 360) : initialDestBearingAngle;
			if (flipped) {
				value = value- 90  ;
			} else {
				value = value- 180 ;
			}
			mRotate = new Matrix();
			mRotate.postRotate(value);
			// A rotated copy is created on every draw; the rotation matrix enlarges its bounds for
			// angles that are not multiples of 90.
			destBitmapRotated = Bitmap.createBitmap(destBitmap, 0, 0, (int)destBitmapSize[0], (int)destBitmapSize[1], mRotate, true);
			
			
			// Offsets the pointer by half its size times |sin(value)|, computed as sqrt(1 - cos²).
			// At 90 degrees this is a full half-size shift; at 0 or 180 there is none.
			canvas.drawBitmap(destBitmapRotated, 
								startPosX + Math.round(destBitmapSize[0] / 2 * 
													Math.sqrt(1 - Math.pow((Math.cos(Math.toRadians(value))), 2))
												), 
								Math.round(destBitmapSize[1] / 2 * 
													Math.sqrt(1 - Math.pow((Math.cos(Math.toRadians(value))), 2))
												) + startPosY, 
								null);
		}
		// Update the visible markers
		if (getAllMarkers() !=null) updateVisibleMarkers();
		
		// Visible markers are recomputed on every draw just above, but only drawn when setBearing
		// has flagged a redraw.
		if (needsRedraw){

			//Draw magnifier glass on top of the ruler.
			if (!flipped){
				if (NaviApp.largeScreen && !NaviApp.largeScreenDisabled){
					canvas.save();
					canvas.rotate(90, 0 , longSide);
					canvas.drawBitmap(magnifier, shortSide / 2 - trackLength - magnifier.getWidth() / 2, centerY - 110 , outlinePaint);
				} else {
					canvas.save();
					canvas.rotate(-90);
					canvas.drawBitmap(magnifier, -trackLength / 2 - magnifier.getWidth() / 2, centerY - 65 , outlinePaint);
				}
			} else {
				if (NaviApp.largeScreen && !NaviApp.largeScreenDisabled) {
					canvas.drawBitmap(magnifier, trackLength / 2 - magnifier.getWidth() / 2, magnifierY - 100 , outlinePaint);
				} else {
					canvas.drawBitmap(magnifier, trackLength / 2 - magnifier.getWidth() / 2, magnifierY - 70 , outlinePaint);
				}
			}
			
			if (visibleMarkers != null){
				
				// prevImage holds the x of the previously drawn marker, which is to the right
				// because of the sort; -1 means none yet.
				float prevHeight = -1, prevImage = -1;
				for (int i=0; i<visibleMarkers.size(); i++) {

					PoiMarker centerMarker = visibleMarkers.get(i);
					Bitmap bImage = centerMarker.icon;
					if (bImage == null) continue;
					int bitmapW = bImage.getWidth();
					int bitmapH = bImage.getHeight();
					
					// Skip the current marker if is not visible
					if (!centerMarker.visible) continue;
						
						float xTextPos, yTextPos;
						xTextPos = centerMarker.x;
						yTextPos = centerMarker.y;
						
						// Don't draw a marker image twice at the same position
						if (prevImage != xTextPos) { 

							// Markers in the centre band are drawn at double size, scaled afresh
							// on each draw.
							if (isInsideCenterBand(xTextPos)) {
								// Center rectangle
								Bitmap centralPOIbitmap = Bitmap.createScaledBitmap(bImage, (int)(bitmapW * 2), (int)(bitmapH * 2) , false);
								canvas.drawBitmap(centralPOIbitmap, 
										xTextPos - (bitmapW * 2) / 2, yTextPos - (bitmapH * 2) / 2, textPaint);
							} else {
								canvas.drawBitmap(bImage, xTextPos - bitmapW/2, yTextPos - bitmapH/2 , textPaint);
							}
						}
						
						// Draw the labels if labels are shown or the marker always shows its label
						if (showLabels || centerMarker.alwaysShowLabel) {
							String text = centerMarker.name;
							String text2 = centerMarker.address;
							// Each label after the first is trimmed to the gap minus 7 px, e.g.
							// previous x 300 and current x 200 allow 93 px.
							if (i>0) {
								int count = (int) (prevImage - xTextPos - 7);
								text = fitText(textPaint, text, count);
								text2 = fitText(textPaint, text2, count);
							}
							// Centre markers with icons shorter than 67 px get 19 px text. Their
							// two lines move 20 px further out when the previous icon was taller
							// than 22 px, and the size is set back to 17 afterwards.
							if (isInsideCenterBand(xTextPos) && bitmapH < 67) {
								// Center rectangle
								int pos = prevHeight > 22 ? 20 : 0;
								
								textPaint.setTextSize(19);
								if (NaviApp.largeScreen && !NaviApp.largeScreenDisabled) {
									canvas.drawText(text, xTextPos - bitmapW/2, 
											yTextPos - bitmapH/2 - 80 - pos, textPaint);
									canvas.drawText(text2, xTextPos - bitmapW/2, 
											yTextPos + bitmapH/2 + 100 + pos, textPaint);
								} else {
									canvas.drawText(text, xTextPos - bitmapW/2, 
											yTextPos - bitmapH/2 - 48 - pos, textPaint);
									canvas.drawText(text2, xTextPos - bitmapW/2, 
											yTextPos + bitmapH/2 + 58 + pos, textPaint);
								}
								textPaint.setTextSize(17);
							} else {
								canvas.drawText(text, xTextPos - bitmapW/2, yTextPos - bitmapH/2 - 5, textPaint);
								canvas.drawText(text2, xTextPos - bitmapW/2, yTextPos + bitmapH/2 + 18, textPaint);
							}
						}
						
						prevHeight = bitmapH;
						prevImage = xTextPos;
				}
			}
			// Only the unflipped branch saved the canvas, so only it restores.
			if (!flipped) canvas.restore();
			needsRedraw = false;

		}
		
		super.onDraw(canvas);
	}
	
	private boolean isInsideCenterBand(float x) {
		// Undoes the unflipped -trackLength shift, e.g. trackLength 480 and x -250 give 230,
		// inside the 200 to 280 band.
		if (!flipped) x = x + trackLength;
		if (NaviApp.largeScreen && !NaviApp.largeScreenDisabled && !flipped) {
			if (x > shortSide / 2 - 100 && x < shortSide / 2 + 100 ) return true;
			else return false;
		}
		if (x > trackLength / 2 - 40  
				&& x < trackLength / 2 + 40) return true;
		else return false;
		
	}
	
	private String fitText(Paint p, String text, int count) {
		String newText;
		// breakText counts the leading characters that fit in count px; fewer than three leave an
		// empty label.
		int measureForwards = p.breakText(text, true, count, null);
		if (measureForwards > 2) {
			newText = text.substring(0, measureForwards);
		} else newText = "";
		return newText;
	}


	/**
	 * Orders markers by x from largest to smallest.
	 */
	static final class MarkerXComparator implements Comparator {
		public final int compare(Object a, Object b) {
			PoiMarker pa = (PoiMarker) a;
			PoiMarker pb = (PoiMarker) b;
			return Float.compare(pb.x, pa.x);
		}
	}
	
	
	private synchronized List<PoiMarker> getAllMarkers(){
		return allMarkers;
	}
	
	/**
	 * Adds the markers of the given list that are not yet known.
	 */
	public synchronized void setmSearchedPoiList(List<PoiMarker> mSearchedPoiList) {

		// Adds only markers not already present by equals; nothing is removed except by
		// clearMarkers.
		for (PoiMarker item : mSearchedPoiList) {
			if (!allMarkers.contains(item)) allMarkers.add(item);
		}
	}

	//clear markers from the current List
	public final synchronized void clearMarkers(){
		allMarkers.clear();
	}
	/**
	 * Each call allocates a new paint and decodes the pointer bitmap again; the drawn box is twice
	 * the bitmap's size.
	 */
	public  void setDestBearing(final float b, Resources rsc ) {
		
		destBearing = b;
		destPaint = new Paint();
		destPaint.setColor(rsc.getColor(R.color.background_light_dark_gray));
		
		destBitmap = BitmapFactory.decodeResource(rsc, R.drawable.icon_new_dest_cut);
		
		destBitmapSize = new float[2];
		destDrawSize = new float[2];
		
		destBitmapSize[0] = destBitmap.getWidth();
		destBitmapSize[1] = destBitmap.getHeight();
		destDrawSize[0] = destBitmapSize[0] * 2;
		destDrawSize[1] = destBitmapSize[1] * 2;
	}
	/**
	 * Returns the nearest visible marker. Any type 1 marker within 45 px takes precedence, the
	 * last one found winning. If the nearest is more than 300 px away, null is returned.
	 */
	public final PoiMarker findMarkerAt(float x, float y){
		PoiMarker gevMarker = null, goodEnoughMarker = null;
		// Swap the coordinates for a flipped ruler
		if (flipped) {
			float copy = x;
			x = y;
			y = copy;
		}
		double accuracy = 10000;
		double distanceX;
		double distanceY;
		List<PoiMarker> poiToProcess = getAllMarkers();
		
		// Synchronize the access to the marker list to avoid concurrent modification
		synchronized (poiToProcess) {
			if (poiToProcess == null || poiToProcess.isEmpty()) {
				return null;
			}
			
			for (Iterator<?> iterator = poiToProcess.iterator(); iterator.hasNext();) {
				PoiMarker poiMarker = (PoiMarker) iterator.next();
				// Markers above the view or outside the current angle window are never picked.
				if (poiMarker.y < 0 || poiMarker.visible == false) continue;
				
				// Touch y is measured along the ruler axis against marker x; unflipped markers
				// have negative x, so y 300 and x -250 give a distance of 50.
				distanceX = y - poiMarker.x;
				if (!flipped) distanceX = y + poiMarker.x;
				distanceY = x - poiMarker.y;
				
				double currentMarkerDistance = Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2)); 
				
				if (currentMarkerDistance < accuracy) {
					gevMarker = poiMarker;
					accuracy = currentMarkerDistance;
				}
				if (poiMarker.type == 1) {
					if (currentMarkerDistance < 45) {
						goodEnoughMarker = poiMarker;
					}
				}
			}
		}
		
		if (goodEnoughMarker != null) {
			gevMarker = goodEnoughMarker;
		} else if (accuracy > 300) {
			gevMarker = null;
		}
		return gevMarker;
	}
	
}

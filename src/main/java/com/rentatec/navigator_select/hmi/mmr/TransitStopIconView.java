/*
 * A custom view that draws a transit stop marker: a filled circle in the line colour with a white
 * ring, plus coloured bands running up and/or down from the circle. onMeasure fixes the size and
 * builds the paths in pixels, and onDraw replays them. setFirstStop, setLastStop and setLineColor
 * choose which bands are drawn and in which colours. Both bands are shown until one of the stop
 * setters is called.
 */
package com.rentatec.navigator_select.hmi.mmr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that displays a transit stop marker.
 * The view is forced to be 40 dp square, which contains a circle of
 * the radius 10 dp and a band above and/or below it, depending on
 * whether this is the first or the last stop.
 */
public class TransitStopIconView extends View {
    
    private Paint paint = new Paint();
    
    private Path circlePath = new Path();
    private Path topRectPath = new Path();
    private Path bottomRectPath = new Path();
    private Path topLinesPath = new Path();
    private Path bottomLinesPath = new Path();
    
    /**
     * Both colours stay 0 (fully transparent) until setLineColor is called, so nothing visible is
     * drawn before that.
     */
    private int outlineColor;
    private int lineColor;
    
    private float density;
    
    private boolean showTop;
    private boolean showBottom;

    public TransitStopIconView(Context context) {
        this(context, null);
    }

    public TransitStopIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public TransitStopIconView(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
        density = context.getResources().getDisplayMetrics().density;
        // Starts as a middle stop, with a band both above and below.
        showBottom = showTop = true;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. With density 2 the size is 80 px, the circle is centred
        // at (40, 40) with radius 20, and the bands span x 30 to 50, running from the top to the
        // centre and from the centre to the bottom.
        int size = (int) (40 * density);
        setMeasuredDimension(size, size);
        
        circlePath.addCircle(20 * density, size >> 1, 10 * density, Path.Direction.CW);
        
        topRectPath.addRect(15 * density, 0, 25 * density, size >> 1, Path.Direction.CW);
        bottomRectPath.addRect(15 * density, size >> 1, 25 * density, size, Path.Direction.CW);
        
        topLinesPath.moveTo(15 * density, 0);
        topLinesPath.lineTo(15 * density, size >> 1);
        topLinesPath.moveTo(25 * density, 0);
        topLinesPath.lineTo(25 * density, size >> 1);
    
        bottomLinesPath.moveTo(15 * density, size >> 1);
        bottomLinesPath.lineTo(15 * density, size);
        bottomLinesPath.moveTo(25 * density, size >> 1);
        bottomLinesPath.lineTo(25 * density, size);
    }
    
    public void setFirstStop() {
        showBottom = true;
        showTop = false;
    }
    
    public void setLastStop() {
        showBottom = false;
        showTop = true;
    }
    
    public void setLineColor(int color) {
        this.lineColor = color;
        this.outlineColor = Color.WHITE;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = this.paint;
        canvas.drawColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        
        // Draw white outline
        paint.setColor(outlineColor);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke widths are raw pixels, not scaled by density. The 3 px ring is drawn first, so
        // the filled circle drawn last covers its inner half and leaves a thin outline.
        paint.setStrokeWidth(3);
        canvas.drawPath(circlePath, paint);
        paint.setStrokeWidth(1.5f);
        
        if (showTop) {
            // Draw vertical lines
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(topRectPath, paint); 
            
            // Draw top outlines
            paint.setColor(outlineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(topLinesPath, paint);
        }
        
        if (showBottom) {
            // Draw vertical lines
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(bottomRectPath, paint);
            
            // Draw bottom outlines
            paint.setColor(outlineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(bottomLinesPath, paint);
        }
        
        // Draw circle
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(circlePath, paint);
    }
    
}

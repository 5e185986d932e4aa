/*
 * Draws and drives a round dial for picking a duration from zero to 240 minutes. While the
 * duration is negative it shows a horizontal check-in slider instead. Touch input goes through a
 * GestureDetector whose listener turns finger positions into a dial angle, sets the duration of
 * the nearest fixed stop and repaints; lifting the finger moves the angle onto that stop.
 * applyDuration is the single place that caps the duration, optionally moves the angle to match
 * it, reports the resulting end time to a TimeListener and starts a once-a-second ticker. In
 * modify mode the ticker counts a fixed end time down and pushes the remaining time back through
 * applyDuration. updateLayout derives every radius from the view size, and onDraw reads those
 * values.
 */
package com.rentatec.navigator_select.hmi.briroto;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.rentatec.navigator_select.R;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Angles are in radians measured from the positive x axis. Screen y grows downward, so larger
 * angles run clockwise and the zero-minute stop sits at three o'clock.
 */
public class GTimerControl extends View {

    /**
     * Turns detector callbacks into changes of dragFraction in check-in mode or of angle on the
     * dial. Each handler repaints only when something actually changed.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        
        @Override
        public final boolean onDown(MotionEvent event) {
            float touchX = event.getX();
            float touchY = event.getY();
            
            if (isCheckIn()) {
                // In check-in mode only a band along the track counts, running from the center to
                // trackRadius on the right. It is widened on every side by 1.2 thumb radii so the
                // thumb can be grabbed at its edge.
                float pad = thumbRadius * 1.2f;
                RectF hitBox = new RectF(centerX - pad, centerY - pad, centerX + trackRadius + pad, centerY + pad);
                if (hitBox.contains(touchX, touchY)) {
                    boolean changed = false;
                    float trackEnd = centerX + trackRadius;
                    // Clamping keeps dragFraction within 0..1 even when the finger is inside the
                    // padded box but past either end of the track.
                    if (touchX < centerX) {
                        touchX = centerX;
                    } else if (touchX > trackEnd) {
                        touchX = trackEnd;
                    }
                    
                    // With trackRadius 90 and a touch 45 px right of center, the fraction is 0.5
                    // and the thumb is drawn halfway along.
                    float newFraction = (touchX - centerX) / trackRadius;
                    if (dragFraction != newFraction) {
                        dragFraction = newFraction;
                        changed = true;
                    }
                    
                    // Reaching the end of the track completes check-in: the first stop's zero
                    // duration makes duration non-negative, so isCheckIn turns false and the next
                    // draw shows the dial.
                    if (touchX >= trackEnd) {
                        endTime = 0;
                        changed |= applyDuration(stops.firstElement().duration, true);
                    }
                    
                    if (changed) {
                        invalidate();
                    }
                    
                    // Returning true marks the touch as consumed, which makes onTouchEvent ask the
                    // parents not to intercept the following moves.
                    return true;
                }
            } else {
                // Touches inside a third of innerRadius, or beyond contentSize/1.8, are ignored,
                // so the hub and the corners of the view do not move the dial.
                double dist = Math.sqrt((centerX - touchX) * (centerX - touchX) + (centerY - touchY) * (centerY - touchY));
                if (dist < innerRadius / 3.0f || dist > contentSize / 1.8f) {
                    return false;
                }
                
                // atan2 yields -pi..pi, so only the second loop changes the value, folding
                // negatives up. Touches above three o'clock therefore land in 1.5pi..2pi.
                double touchAngle = Math.atan2(touchY - centerY, touchX - centerX);
                while (touchAngle > 2.0 * Math.PI) {
                    touchAngle -= 2.0 * Math.PI;
                }
                while (touchAngle < 0.0) {
                    touchAngle += 2.0 * Math.PI;
                }
                
                // The gap after the last stop at 1.75pi is split in two. Touches from 1.875pi
                // onward go to the zero stop at 0, and touches between 1.75pi and 1.875pi go to
                // the 240-minute stop.
                if (touchAngle >= 1.875 * Math.PI) {
                    touchAngle = stops.firstElement().angle;
                } else if (touchAngle > stops.lastElement().angle) {
                    touchAngle = stops.lastElement().angle;
                }
                
                boolean changed = false;
                if (angle != touchAngle) {
                    angle = touchAngle;
                    changed = true;
                }
                
                // Any touch on the dial drops the end time. From then on the ticker reports the
                // current time plus the chosen duration instead of counting down.
                endTime = 0;
                // The thumb follows the finger exactly while the duration already jumps to the
                // nearest stop. animate is false, so the angle is left alone here and snapped only
                // on release in onTouchEvent.
                changed |= applyDuration(findStop(angle).duration, false);
                if (changed) {
                    invalidate();
                }
                
                return true;
            }
            
            // Reached only in check-in mode, when the touch misses the slider's box.
            return false;
        }
        
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float touchX = e2.getX();
            float touchY = e2.getY();
            
            if (isCheckIn()) {
                float pad = thumbRadius * 1.2f;
                RectF hitBox = new RectF(centerX - pad, centerY - pad, centerX + trackRadius + pad,
                        centerY + pad);
                if (hitBox.contains(touchX, touchY)) {
                    boolean changed = false;
                    float trackEnd = centerX + trackRadius;
                    if (touchX < centerX) {
                        touchX = centerX;
                    } else if (touchX > trackEnd) {
                        touchX = trackEnd;
                    }
                    
                    float newFraction = (touchX - centerX) / trackRadius;
                    if (dragFraction != newFraction) {
                        dragFraction = newFraction;
                        changed = true;
                    }
                    
                    if (touchX >= trackEnd) {
                        endTime = 0;
                        changed |= applyDuration(stops.firstElement().duration, true);
                    }
                    
                    if (changed) {
                        invalidate();
                    }
                    
                    return true;
                }
            } else {
                double dist = Math.sqrt((centerX - touchX) * (centerX - touchX) + (centerY - touchY)
                        * (centerY - touchY));
                if (dist < innerRadius / 3.0f || dist > contentSize / 1.8f) {
                    return false;
                }
                
                double touchAngle = Math.atan2(touchY - centerY, touchX - centerX);
                while (touchAngle > 2.0 * Math.PI) {
                    touchAngle -= 2.0 * Math.PI;
                }
                while (touchAngle < 0.0) {
                    touchAngle += 2.0 * Math.PI;
                }
                
                if (touchAngle >= 1.875 * Math.PI) {
                    touchAngle = stops.firstElement().angle;
                } else if (touchAngle > stops.lastElement().angle) {
                    touchAngle = stops.lastElement().angle;
                }
                
                // keep a drag from wrapping across the start/end of the dial
                if (angle < (float) (0.25 * Math.PI) && touchAngle > (float) (1.5 * Math.PI)) {
                    // Example: with the thumb at 0.1pi, a move to 1.6pi would jump from 5 to 210
                    // minutes; instead it stays on the zero stop. Likewise a drag from past 1.5pi
                    // toward 0 stays on the 240-minute stop.
                    touchAngle = stops.firstElement().angle;
                } else if (angle > (float) (1.5 * Math.PI) && touchAngle < (float) (0.25 * Math.PI)) {
                    touchAngle = stops.lastElement().angle;
                }
                
                boolean changed = false;
                if (angle != touchAngle) {
                    angle = touchAngle;
                    changed = true;
                }
                
                endTime = 0;
                changed |= applyDuration(findStop(angle).duration, false);
                if (changed) {
                    invalidate();
                }
                
                return true;
            }
            
            return false;
        }
        
        @Override
        public final boolean onSingleTapUp(MotionEvent event) {
            if (isCheckIn()) {
                return false;
            }
            float touchX = event.getX();
            float touchY = event.getY();
            
            double dist = Math.sqrt((centerX - touchX) * (centerX - touchX) + (centerY - touchY) * (centerY - touchY));
            if (dist < innerRadius || dist > contentSize / 1.8f) {
                return false;
            }
            
            double touchAngle = Math.atan2(touchY - centerY, touchX - centerX);
            while (touchAngle > 2.0 * Math.PI) {
                touchAngle -= 2.0 * Math.PI;
            }
            while (touchAngle < 0.0) {
                touchAngle += 2.0 * Math.PI;
            }
            
            if (touchAngle >= 1.875 * Math.PI) {
                touchAngle = stops.firstElement().angle;
            } else if (touchAngle > stops.lastElement().angle) {
                touchAngle = stops.lastElement().angle;
            }
            
            boolean changed = false;
            if (angle != touchAngle) {
                angle = touchAngle;
                changed = true;
            }
            
            endTime = 0;
            changed |= applyDuration(findStop(angle).duration, false);
            if (changed) {
                invalidate();
            }
            
            return false;
        }
        
        private GestureListener() {
            // nothing
        }
    }
    
    // looks up MotionEvent.getActionMasked() reflectively, falling back to getAction()
    private static final class ActionMaskCompat {
        
        /**
         * The method lookup happens on the first call only. The cached Method, or null when it is
         * absent, serves every later call.
         */
        private static boolean initialized = false;
        private static Method getActionMaskedMethod = null;
        
        private static int actionMasked(MotionEvent event) {
            if (!initialized) {
                initialized = true;
                try {
                    getActionMaskedMethod = MotionEvent.class.getMethod("getActionMasked");
                } catch (Exception e) {
                    getActionMaskedMethod = null;
                }
            }
            
            // -1 stands for no masked value, so a failed reflective call falls back to
            // getAction(). For single-pointer UP and CANCEL that gives the same values.
            int action = -1;
            if (getActionMaskedMethod != null) {
                try {
                    Integer result = (Integer) getActionMaskedMethod.invoke(event);
                    action = result.intValue();
                } catch (Exception e) {
                    action = -1;
                }
            }
            
            if (-1 == action) {
                action = event.getAction();
            }
            
            return action;
        }
    }
    
    /**
     * Receives an end time in epoch milliseconds: the fixed end time while counting down, the
     * current time plus the duration otherwise, or 0 in check-in mode.
     */
    public interface TimeListener {
        
        void onTimeChanged(long millis);
    }
    
    /**
     * One fixed position on the dial: angle in radians, duration in milliseconds, and a major flag
     * that decides whether onDraw labels it.
     */
    private final class Stop {
        
        private boolean major;
        private double angle;
        private int duration;
        
        private Stop(boolean major, double angle, int duration) {
            this.major = major;
            this.angle = angle;
            this.duration = duration;
        }
    }
    
    /**
     * Reposts itself every second for as long as the view is attached. Only onDetachedFromWindow
     * removes it once it has started.
     */
    private final class TickRunnable implements Runnable {
        
        @Override
        public final void run() {
            tick();
            postDelayed(this, 1000);
        }
        
        private TickRunnable() {
            // nothing
        }
    }
    
    /**
     * Upper bounds read from the style, Integer.MAX_VALUE when unset. onMeasure uses them only for
     * UNSPECIFIED specs.
     */
    private int maxWidth;
    private int maxHeight;
    
    /**
     * Ordered by increasing angle and duration; findStop and applyDuration both rely on that
     * order.
     */
    private Vector<Stop> stops;
    /**
     * Thumb position and edge of the filled arc, kept within 0..1.75pi by the gesture clamps.
     */
    private double angle;
    
    /**
     * Cached by updateLayout. onMeasure reads these cached values, so they are 0 until the first
     * layout has run.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private float contentWidth;
    private float contentHeight;
    /**
     * Smaller side of the padded area; it sets the label size and the outer touch limit.
     */
    private float contentSize;
    
    private float centerX;
    private float centerY;
    private float labelSize;
    private float symbolWidth;
    private float labelHeight;
    private float ringSize;
    private float ringRadius;
    private float innerRadius;
    private float trackRadius;
    private float outerLabelRadius;
    private float labelRadius;
    private float thumbRadius;
    private Drawable glowBackground;
    private Drawable circleBackground;
    private Drawable circleFill;
    private Drawable thumb;
    private float ringLeft;
    private float ringRight;
    private float ringTop;
    private float ringBottom;
    private Paint textPaint;
    
    /**
     * Chosen milliseconds, capped at 240 minutes. A negative value means check-in mode, which is
     * also the starting state.
     */
    private int duration;
    /**
     * Absolute end time in epoch milliseconds while counting down; 0 when there is none.
     */
    private long endTime;
    /**
     * Only changes what is shown at zero: a cross and the expires-now caption instead of a check
     * mark and the check-in caption.
     */
    private boolean modifyMode;
    /**
     * Last value passed to the listener, so an unchanged time is not reported twice.
     */
    private long lastReportedTime;
    private TimeListener listener;
    private GestureDetector gestureDetector;
    private TickRunnable ticker;
    
    /**
     * Slider position in check-in mode, from 0 at the center to 1 at the track end.
     */
    private float dragFraction;
    
    public GTimerControl(Context context) {
        this(context, null);
    }
    
    public GTimerControl(Context context, AttributeSet attrs) {
        // Uses the theme's timer style attribute as the default style.
        this(context, attrs, R.attr.brirotoTimerStyle);
    }
    
    public GTimerControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Defaults used when the style gives no size limits; duration -1 starts the view in
        // check-in mode.
        maxWidth = Integer.MAX_VALUE;
        maxHeight = Integer.MAX_VALUE;
        duration = -1;
        
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.BrirotoTimer, defStyle, 0);
        // Indexes 0 and 1 are the first two entries of the BrirotoTimer styleable, read as max
        // width and max height.
        maxWidth = attr.getDimensionPixelSize(0, maxWidth);
        maxHeight = attr.getDimensionPixelSize(1, maxHeight);
        attr.recycle();
        
        gestureDetector = new GestureDetector(context, new GestureListener());
        Resources res = getResources();
        glowBackground = res.getDrawable(R.drawable.timer_g_bg);
        circleBackground = res.getDrawable(R.drawable.timer_c_bg);
        circleFill = res.getDrawable(R.drawable.timer_c_fill);
        thumb = res.getDrawable(R.drawable.timer_thumb);
        
        // Up to 60 minutes the stops are pi/12 apart, 5 minutes each; after that they are pi/16
        // apart, 15 minutes each, up to 240 minutes at 1.75pi. Major stops fall on each quarter
        // hour up to 60 minutes and on each full hour after.
        stops = new Vector<Stop>();
        stops.addElement(new Stop(true, 0.0, 0));
        stops.addElement(new Stop(false, 0.2617993877991494, 5 * 60 * 1000));
        stops.addElement(new Stop(false, 0.5235987755982988, 10 * 60 * 1000));
        stops.addElement(new Stop(true, 0.7853981633974483, 15 * 60 * 1000));
        stops.addElement(new Stop(false, 1.0471975511965976, 20 * 60 * 1000));
        stops.addElement(new Stop(false, 1.308996938995747, 25 * 60 * 1000));
        stops.addElement(new Stop(true, 1.5707963267948966, 30 * 60 * 1000));
        stops.addElement(new Stop(false, 1.832595714594046, 35 * 60 * 1000));
        stops.addElement(new Stop(false, 2.0943951023931953, 40 * 60 * 1000));
        stops.addElement(new Stop(true, 2.356194490192345, 45 * 60 * 1000));
        stops.addElement(new Stop(false, 2.6179938779914944, 50 * 60 * 1000));
        stops.addElement(new Stop(false, 2.8797932657906435, 55 * 60 * 1000));
        stops.addElement(new Stop(true, 3.141592653589793, 60 * 60 * 1000));
        stops.addElement(new Stop(false, 3.3379421944391554, 75 * 60 * 1000));
        stops.addElement(new Stop(false, 3.5342917352885173, 90 * 60 * 1000));
        stops.addElement(new Stop(false, 3.730641276137879, 105 * 60 * 1000));
        stops.addElement(new Stop(true, 3.9269908169872414, 120 * 60 * 1000));
        stops.addElement(new Stop(false, 4.123340357836604, 135 * 60 * 1000));
        stops.addElement(new Stop(false, 4.319689898685965, 150 * 60 * 1000));
        stops.addElement(new Stop(false, 4.516039439535327, 165 * 60 * 1000));
        stops.addElement(new Stop(true, 4.71238898038469, 180 * 60 * 1000));
        stops.addElement(new Stop(false, 4.908738521234052, 195 * 60 * 1000));
        stops.addElement(new Stop(false, 5.105088062083414, 210 * 60 * 1000));
        stops.addElement(new Stop(false, 5.301437602932776, 225 * 60 * 1000));
        stops.addElement(new Stop(true, 5.497787143782138, 240 * 60 * 1000));
    }
    
    /**
     * A non-null listener can start the ticker, which then keeps reporting the end time each
     * second; passing null only clears the listener.
     */
    public void setListener(TimeListener timeListener) {
        listener = timeListener;
        if (null != listener) {
            startTicker();
        }
    }
    
    /**
     * Leaves modify mode and drops any end time. It moves the thumb to the matching angle,
     * interpolated when the value lies between stops.
     */
    public void setDurationMode(int newDuration) {
        modifyMode = false;
        endTime = 0;
        if (applyDuration(newDuration, true)) {
            invalidate();
        }
    }
    
    /**
     * tick runs at once so the dial shows the remaining time immediately, then the ticker repeats
     * it every second.
     */
    public void setModifyMode(long newEndTime) {
        modifyMode = true;
        endTime = newEndTime;
        tick();
        startTicker();
    }
    
    public final int getDuration() {
        return duration;
    }
    
    private boolean isCheckIn() {
        return duration < 0;
    }
    
    /**
     * Starts at most one ticker, and only when there is something to update: an end time to count
     * down, or a listener to report to outside check-in.
     */
    private void startTicker() {
        if (null == ticker && (hasEndTime() || null != listener && !isCheckIn())) {
            ticker = new TickRunnable();
            postDelayed(ticker, 1000);
        }
    }
    
    private boolean hasEndTime() {
        return endTime > 0;
    }
    
    /**
     * Returns the stop closest to the angle. before ends as the last stop below it and after as
     * the first at or above it, and a tie goes to before. For 0.3 rad, before is the 5-minute stop
     * at 0.262 and after the 10-minute stop at 0.524; 0.038 < 0.224 picks 5 minutes.
     */
    private Stop findStop(double touchedAngle) {
        Stop before = stops.firstElement();
        Stop after = stops.lastElement();
        for (Stop s : stops) {
            if (touchedAngle > s.angle) {
                before = s;
            } else if (touchedAngle <= s.angle) {
                after = s;
                break;
            }
        }
        
        if (touchedAngle - before.angle > after.angle - touchedAngle) {
            return after;
        }
        return before;
    }
    
    /**
     * Shared setter for gestures, public setters and the ticker. It caps millis at the last stop,
     * moves the angle when animate is set, stores and reports a new duration, and always tries to
     * start the ticker. It returns whether anything visible changed so the caller can invalidate.
     */
    private boolean applyDuration(int millis, boolean animate) {
        double newAngle;
        boolean changed = false;
        
        if (millis > stops.lastElement().duration) {
            millis = stops.lastElement().duration;
        }
        
        if (animate) {
            // before becomes the last stop not above millis and after the first stop not below it.
            // An exact match makes both the same stop, and a negative millis leaves both at the
            // zero stop, giving angle 0.
            Stop before = stops.firstElement();
            Stop after = stops.lastElement();
            for (Stop s : stops) {
                if (millis >= s.duration) {
                    before = s;
                }
                if (millis <= s.duration) {
                    after = s;
                    break;
                }
            }
            
            if (after.duration <= before.duration) {
                newAngle = after.angle;
            } else {
                // Linear interpolation by duration: 7.5 minutes between the 5- and 10-minute stops
                // gives (0.262*2.5 + 0.524*2.5)/5 = 0.393 rad.
                newAngle = (before.angle * (after.duration - millis) + after.angle * (millis - before.duration))
                        / (after.duration - before.duration);
            }
            
            if (angle != newAngle) {
                angle = newAngle;
                changed = true;
            }
        }
        
        if (duration != millis) {
            duration = millis;
            // Reports only on a change of duration here; between changes, tick keeps the reported
            // end time current.
            notifyListener();
            changed = true;
        }
        
        startTicker();
        return changed;
    }
    
    /**
     * Takes endTime when set, else now plus duration; a negative duration with no end time reports
     * 0. Because now moves, each tick outside a countdown reports a new value.
     */
    private void notifyListener() {
        if (null != listener) {
            long time = 0;
            if (endTime > 0) {
                time = endTime;
            } else if (duration >= 0) {
                time = System.currentTimeMillis() + duration;
            }
            
            if (lastReportedTime != time) {
                lastReportedTime = time;
                listener.onTimeChanged(time);
            }
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The geometry depends on the final size, so all radii are recomputed before drawing.
        updateLayout();
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Clears the listener and stops the ticker so no callbacks run after the view leaves the
        // window. A later setListener can start a new ticker.
        setListener(null);
        if (null != ticker) {
            removeCallbacks(ticker);
            ticker = null;
        }
    }
    
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Padding is cached, so changing it must recompute the layout.
        updateLayout();
    }
    
    /**
     * Lower bounds that onMeasure applies unless a spec is EXACTLY.
     */
    private int userMinWidth;
    private int userMinHeight;
    
    @Override
    public void setMinimumWidth(int minPixels) {
        userMinWidth = minPixels;
        super.setMinimumWidth(minPixels);
    }
    
    @Override
    public void setMinimumHeight(int minPixels) {
        userMinHeight = minPixels;
        super.setMinimumHeight(minPixels);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        int desiredWidth = widthSize;
        int desiredHeight = heightSize;
        
        int effectiveMinWidth = userMinWidth;
        int maxW = maxWidth;
        // EXACTLY pins both bounds to the spec size, forcing it; AT_MOST only caps it; UNSPECIFIED
        // keeps the style maximum and the user minimum.
        if (MeasureSpec.EXACTLY == widthMode) {
            maxW = widthSize;
            effectiveMinWidth = widthSize;
        } else if (MeasureSpec.AT_MOST == widthMode) {
            maxW = widthSize;
        }
        
        int effectiveMinHeight = userMinHeight;
        int maxH = maxHeight;
        if (MeasureSpec.EXACTLY == heightMode) {
            maxH = heightSize;
            effectiveMinHeight = heightSize;
        } else if (MeasureSpec.AT_MOST == heightMode) {
            maxH = heightSize;
        }
        
        // With no size information on either axis, the default View measurement is used.
        if (widthSize <= 0 && heightSize <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int contentW = Math.max(0, widthSize - (paddingLeft + paddingRight));
            int contentH = Math.max(0, heightSize - (paddingTop + paddingBottom));
            
            if (widthSize > 0 && (heightSize <= 0 || contentW <= contentH)) {
                if (heightSize <= 0 || widthSize > 0 && contentH > contentW) {
                    desiredHeight = paddingTop + paddingBottom + contentW;
                }
            } else {
                desiredWidth = paddingLeft + paddingRight + contentH;
            }
            
            int finalW = Math.max(desiredWidth, effectiveMinWidth);
            finalW = Math.min(finalW, maxW);
            
            int finalH = Math.max(desiredHeight, effectiveMinHeight);
            finalH = Math.min(finalH, maxH);
            
            setMeasuredDimension(finalW, finalH);
        }
    }
    
    /**
     * For a 280x280 content area, labelSize is 20 and labelPadding 8, so the height term is 280-56
     * = 224. If that is the smaller term, ringRadius is 112, innerRadius 67.2, trackRadius 89.6
     * and thumbRadius 31.36. The thumb track runs midway between the inner and outer ring.
     */
    private void updateLayout() {
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        
        contentWidth = Math.max(0, getWidth() - (paddingLeft + paddingRight));
        contentHeight = Math.max(0, getHeight() - (paddingTop + paddingBottom));
        contentSize = Math.min(contentWidth, contentHeight);
        
        centerX = (contentWidth / 2.0f) + paddingLeft;
        centerY = (contentHeight / 2.0f) + paddingTop;
        labelSize = contentSize / 14.0f;
        
        // A new Paint on each layout. onDraw needs it, so updateLayout must run before the first
        // draw.
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(labelSize);
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setShadowLayer(1.0f, 0.0f, 1.0f, getResources().getColor(android.R.color.white));
        
        float labelPadding = labelSize / 2.5f;
        // Label space is reserved for the widest of the digit 1, the check mark and the cross.
        symbolWidth = Math.max(Math.max(textPaint.measureText("1"), textPaint.measureText("\u2714")), textPaint
                .measureText("\u2718"));
        labelHeight = labelSize;
        
        // The ring leaves room for a label plus padding on each side: horizontally by symbol
        // width, vertically by text height.
        ringSize = Math.min(contentWidth - 2.0f * (symbolWidth + labelPadding), contentHeight - 2.0f
                * (labelHeight + labelPadding));
        
        ringRadius = ringSize / 2.0f;
        innerRadius = ringRadius * 0.6f;
        trackRadius = (ringRadius + innerRadius) / 2.0f;
        outerLabelRadius = ringRadius + labelPadding;
        labelRadius = ringRadius + labelPadding + labelHeight / 2.0f;
        thumbRadius = (ringRadius - innerRadius) / 2.0f * 1.4f;
        
        ringLeft = centerX - ringRadius;
        ringRight = centerX + ringRadius;
        ringTop = centerY - ringRadius;
        ringBottom = centerY + ringRadius;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        float thumbCenterX;
        float thumbCenterY;
        // Check-in mode draws the glow ring, its caption and the slider thumb. Otherwise it draws
        // the filled arc, the center text and the thumb on the ring.
        if (isCheckIn()) {
            glowBackground.setBounds((int) ringLeft, (int) ringTop, (int) (ringRight + 0.5f), (int) (ringBottom + 0.5f));
            glowBackground.draw(canvas);
            
            float checkInFontSize = ringSize / 16.0f;
            float thumbTravel = thumbRadius * 0.75f;
            textPaint.setTextSize(checkInFontSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(getResources().getColor(android.R.color.white));
            // The caption is centered between a point 0.75 thumb radii right of center and the
            // ring edge. The size/2.65 lowering, used for all text here, puts the baseline so the
            // glyphs sit roughly centered on the given y.
            drawOutlinedText(canvas, centerX + (ringRadius + thumbTravel) / 2.0f, centerY
                    + checkInFontSize / 2.65f, textPaint, getResources().getString(R.string.TXT_CHECK_IN));
            
            thumbCenterX = centerX + trackRadius * dragFraction;
            thumbCenterY = centerY;
        } else {
            // The clip wedge goes from the center to a point outside the ring just above three
            // o'clock. arcTo then adds a line to the arc start and sweeps clockwise by angle in
            // degrees, so circleFill shows only over the chosen part. At 0.393 rad the sweep is
            // 22.5 degrees.
            Path fillPath = new Path();
            fillPath.moveTo(centerX, centerY);
            fillPath.lineTo(centerX + ringRadius * 1.1f, centerY - ringSize / 4.0f);
            fillPath.arcTo(new RectF(ringLeft - 1.0f, ringTop - 1.0f, ringRight + 1.0f, ringBottom + 1.0f), 0.0f,
                    (float) (angle * 180.0 / Math.PI));
            
            circleBackground.setBounds((int) ringLeft, (int) ringTop, (int) (ringRight + 0.5f), (int) (ringBottom + 0.5f));
            circleBackground.draw(canvas);
            
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipPath(fillPath);
            circleFill.setBounds((int) ringLeft, (int) ringTop, (int) (ringRight + 0.5f), (int) (ringBottom + 0.5f));
            circleFill.draw(canvas);
            canvas.restore();
            
            // Rounds up to whole minutes, so 61,000 ms shows as 2 minutes and any non-zero
            // countdown never shows 0.
            long minutes = (duration + 59999) / 60000;
            int hours = (int) (minutes / 60);
            int displayMinutes = (int) (minutes % 60);
            
            String primaryText = null;
            int secondaryResId = 0;
            
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(getResources().getColor(android.R.color.white));
            // Under an hour shows the minute count; at zero, a cross in modify mode and a check
            // mark otherwise. Mixed hours and minutes show as one clock string such as 1:30, and
            // whole hours as the hour count.
            if (hours <= 0) {
                if (displayMinutes > 0) {
                    primaryText = String.valueOf(displayMinutes);
                    secondaryResId = displayMinutes == 1 ? R.string.TXT_MINUTE : R.string.TXT_MINUTES;
                } else if (modifyMode) {
                    primaryText = "\u2718";
                    secondaryResId = R.string.TXT_BRIROTO_EXPIRES_NOW;
                } else {
                    primaryText = "\u2714";
                    secondaryResId = R.string.TXT_CHECK_IN;
                }
            } else if (displayMinutes > 0) {
                float clockTextHeight = ringSize / 4.5f;
                
                textPaint.setTextSize(clockTextHeight);
                drawOutlinedText(canvas, centerX, centerY + clockTextHeight / 2.65f, textPaint,
                        String.format("%d:%02d", hours, displayMinutes));
                
                primaryText = null;
            } else {
                primaryText = String.valueOf(hours);
                secondaryResId = hours == 1 ? R.string.TXT_HOUR : R.string.TXT_HOURS;
            }
            
            if (null != primaryText) {
                // A big value above a small unit caption, the pair centered vertically on the
                // dial.
                float bigTextHeight = ringSize / 3.5f;
                float smallTextHeight = ringSize / 11.5f;
                float spreadHeight = bigTextHeight + smallTextHeight;
                
                textPaint.setTextSize(bigTextHeight);
                drawOutlinedText(canvas, centerX, centerY - spreadHeight / 2.0f + bigTextHeight - 0.15f
                        * bigTextHeight, textPaint, primaryText);
                
                textPaint.setColor(getResources().getColor(android.R.color.white));
                textPaint.setTextSize(smallTextHeight);
                drawOutlinedText(canvas, centerX, centerY + spreadHeight / 2.0f - 0.1f * bigTextHeight, textPaint,
                        getResources().getString(secondaryResId));
            }
            
            // cos and sin with y pointing down place the thumb clockwise from three o'clock on the
            // track circle.
            thumbCenterX = centerX + trackRadius * (float) Math.cos(angle);
            thumbCenterY = centerY + trackRadius * (float) Math.sin(angle);
        }
        
        thumb.setBounds((int) (thumbCenterX - thumbRadius), (int) (thumbCenterY - thumbRadius),
                (int) (thumbCenterX + thumbRadius + 0.5f), (int) (thumbCenterY + thumbRadius + 0.5f));
        thumb.draw(canvas);
        
        textPaint.setTextSize(labelSize);
        // Labels only major stops: minutes below an hour (15, 30, 45), hours from 60 minutes on (1
        // to 4), and the check or cross at zero.
        for (Stop s : stops) {
            if (s.major) {
                float labelX = centerX + outerLabelRadius * (float) Math.cos(s.angle);
                float labelY = centerY + labelRadius * (float) Math.sin(s.angle) + labelSize / 2.65f;
                
                String label;
                if (s.duration > 0) {
                    int hours = (int) (s.duration / (3600 * 1000));
                    int mins = (int) (s.duration / (60 * 1000) % 60);
                    label = hours > 0 ? String.valueOf(hours) : String.valueOf(mins);
                } else {
                    label = String.valueOf(modifyMode ? '\u2718' : '\u2714');
                }
                
                // Stops at or below the current duration are highlighted; in check-in mode,
                // duration -1 leaves every label white.
                textPaint.setColor(s.duration <= duration ? Color.rgb(0xf6, 0x9e, 0x1e) : getResources().getColor(android.R.color.white));
                // Labels left of center are right-aligned and those right of it left-aligned, so
                // the text extends away from the ring. Labels within 1 px of the vertical axis
                // stay centered.
                textPaint.setTextAlign(centerX - labelX > 1 ? Paint.Align.RIGHT : labelX - centerX > 1 ? Paint.Align.LEFT
                        : Paint.Align.CENTER);
                drawOutlinedText(canvas, labelX, labelY, textPaint, label);
            }
        }
    }
    
    /**
     * Draws the text twice with a black shadow shifted up and then down by at most 1 px, giving a
     * dark edge above and below. The paint keeps the second shadow afterwards, replacing the one
     * set in updateLayout.
     */
    private void drawOutlinedText(Canvas canvas, float x, float y, Paint paint, String text) {
        float shadowWidth = Math.min(paint.getTextSize() / 32.0f, 1.0f);
        
        paint.setShadowLayer(shadowWidth, 0.0f, -shadowWidth, Color.BLACK);
        canvas.drawText(text, x, y, paint);
        
        paint.setShadowLayer(shadowWidth, 0.0f, shadowWidth, Color.BLACK);
        canvas.drawText(text, x, y, paint);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        int action = ActionMaskCompat.actionMasked(event);
        if (gestureDetector.onTouchEvent(event)) {
            // Once the detector consumes an event, every ancestor is told not to intercept, so a
            // scrolling parent cannot take over the drag.
            for (ViewParent p = getParent(); null != p; p = p.getParent()) {
                p.requestDisallowInterceptTouchEvent(true);
            }
        } else if (MotionEvent.ACTION_CANCEL == action || MotionEvent.ACTION_UP == action) {
            if (!isCheckIn()) {
                Stop s = findStop(angle);
                if (null != s) {
                    endTime = 0;
                    if (applyDuration(s.duration, true)) {
                        invalidate();
                    }
                }
            } else if (0.0 != dragFraction) {
                dragFraction = 0.0f;
                invalidate();
            }
        }
        return handled;
    }
    
    /**
     * With an end time, feeds the remaining milliseconds, or 0 once the end has passed, into
     * applyDuration, so the dial shrinks toward zero each second. Without one it only refreshes
     * the listener.
     */
    private void tick() {
        if (hasEndTime()) {
            long now = System.currentTimeMillis();
            int remainingDuration = 0;
            if (endTime > now) {
                remainingDuration = (int) (endTime - now);
            }
            if (applyDuration(remainingDuration, true)) {
                invalidate();
            }
        } else {
            notifyListener();
        }
    }
}

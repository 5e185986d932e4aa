/*
 * Turns touches on a view into moves of the navigation kernel's map. Each event first goes to a
 * GestureDetector: a double tap zooms in and notifies the map fragment, and a long press reports
 * its point unless a pan is running. The event then goes to the pan tracking, where a drag past
 * the touch slop shifts the map center by the finger's movement, redraws the map and notifies the
 * panning listener. Until setContext is called there is no detector, so only panning works. The
 * listeners and the map fragment may be null.
 */
package com.rentatec.navigator_select.hmi.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.rentatec.navigator_select.util.MapPanningAdapter;
import com.rentatec.navigator_select.util.fragments.NaviMapFragment;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IViewControl;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

/**
 * Touch handling of a kernel map: a drag pans the map (once the finger has moved the given number
 * of pixels), a double tap zooms in, a long press reports its screen point.
 */
public class MapTouchListener implements View.OnTouchListener {

    public interface OnLongClickListener {
        boolean onLongClick(NK_ScreenCoordinates screenCoordinates);
    }

    private final NK_INaviKernel naviKernel;
    /**
     * Pixels the finger must move on either axis from the down point before panning starts.
     */
    private final int touchSlop;
    private GestureDetector gestureDetector;
    private OnLongClickListener longClickListener;
    private MapPanningAdapter panningListener;
    private NaviMapFragment mapFragment;
    private float lastX;
    private float lastY;
    /**
     * Set by the first move past the slop and reset on each ACTION_DOWN; while set, long presses
     * are ignored.
     */
    private boolean panning;

    public MapTouchListener(NK_INaviKernel naviKernel, int touchSlop) {
        this.naviKernel = naviKernel;
        this.touchSlop = touchSlop;
    }

    public void setContext(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // A long press that arrives after a pan has started is not reported.
                if (longClickListener != null && !panning) {
                    longClickListener.onLongClick(new NK_ScreenCoordinates((int) e.getX(), (int) e.getY()));
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                getViewControl().zoomIn();
                if (mapFragment != null) {
                    mapFragment.onResolutionChanged();
                }
                return true;
            }
        });
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnPanningListener(MapPanningAdapter listener) {
        panningListener = listener;
    }

    public void setMapFragment(NaviMapFragment fragment) {
        mapFragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector != null) {
            // The detector sees every event, including those this method then uses for panning.
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                panning = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // Below the slop on both axes nothing moves, and lastX/lastY stay at the down
                // point so the movement adds up. With a slop of 8, a move of (5,3) does nothing
                // and a move of (9,3) starts the pan.
                if (!panning && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    break;
                }
                panning = true;
                NK_IViewControl viewControl = getViewControl();
                NK_ScreenCoordinates center = viewControl.getCenter();
                // The screen point at center minus the finger delta becomes the new map position.
                // Dragging right by 10 with the center at (240,400) centers the map on what was at
                // (230,400), so the map follows the finger.
                viewControl.setPosition(viewControl.getPosition(
                        new NK_ScreenCoordinates(center.getX() - (int) dx, center.getY() - (int) dy)));
                naviKernel.getDrawingEngine().redraw();
                // Updated after each step applied, so the next move is measured from here rather
                // than from the down point.
                lastX = event.getX();
                lastY = event.getY();
                if (panningListener != null) {
                    panningListener.onPanning(new NK_ScreenCoordinates((int) lastX, (int) lastY));
                }
                break;
            default:
                break;
        }
        // Consumes every event, including up and cancel, so the view receives the whole gesture.
        return true;
    }

    private NK_IViewControl getViewControl() {
        return naviKernel.getDrawingEngine().getViewControl();
    }
}

/*
 * Shows the navigation kernel's main map image in an ImageView and keeps the kernel's view control
 * in step with that view. initCommonParams must come first: it binds the kernel, and every method
 * that reaches the view control needs that kernel set. Layout changes pass the view's size and
 * centre to the view control. The zoom buttons and the touch listener change the resolution and
 * then call onResolutionChanged to redraw and notify. Each finished drawing of the main image is
 * turned into a bitmap and set on the view on the UI thread, and onDestroyView detaches the
 * drawing listener again.
 */
package com.rentatec.navigator_select.util.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentatec.navigator_select.hmi.widget.MapTouchListener;
import com.rentatec.navigator_select.hmi.widget.Pin;
import com.rentatec.navigator_select.util.IconDrawables;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_DisplayElement;
import com.rentatec.nk.iface.NK_IDrawingListener;
import com.rentatec.nk.iface.NK_IDrawingResult;
import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IViewControl;
import com.rentatec.nk.iface.NK_ImageType;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

/**
 * Shows the kernel's main map image. The view size is handed to the kernel's view control, every
 * finished drawing is shown, and zoom buttons, touch panning and pins work in the view's
 * coordinates.
 */
public class NaviMapFragment extends Fragment implements NK_IDrawingListener, View.OnLayoutChangeListener {

    /**
     * Receives the view's new width and height in pixels after each layout change that alters the
     * size, including changes before a kernel is bound.
     */
    public interface OnMapSizeChangedListener {
        void onMapSizeChanged(int width, int height);
    }

    /**
     * Receives the view control's resolution after it has been changed through this fragment.
     */
    public interface OnResolutionChangedListener {
        void onResolutionChanged(float resolution);
    }

    /** Map resolutions in meters per pixel, one per zoom level. */
    private static final float[] RESOLUTIONS = { 1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000 };

    /**
     * The map image view, created in onCreateView; it also carries the layout and touch listeners.
     */
    private ImageView mMapView;
    /**
     * Bound by initCommonParams; redraw and onLayoutChange skip their kernel work while it is
     * null.
     */
    private NK_INaviKernel mNaviKernel;
    /**
     * Kept so that a listener set before the view exists is attached in onCreateView.
     */
    private MapTouchListener mMapTouchListener;
    private OnMapSizeChangedListener mSizeListener;
    private OnResolutionChangedListener mResolutionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new ImageView(getActivity());
        // FIT_XY stretches each map bitmap to the view's bounds.
        mMapView.setScaleType(ImageView.ScaleType.FIT_XY);
        mMapView.addOnLayoutChangeListener(this);
        if (mMapTouchListener != null) {
            mMapView.setOnTouchListener(mMapTouchListener);
        }
        return mMapView;
    }

    @Override
    public void onDestroyView() {
        if (mNaviKernel != null) {
            // Detaching stops drawingFinished from being called for a fragment whose view is gone.
            mNaviKernel.getDrawingEngine().detachListener(NK_ImageType.IMAGE_MAIN, this);
        }
        super.onDestroyView();
    }

    /** Binds the kernel, centres the map on the position (if any) and sets the zoom level. */
    public void initCommonParams(NK_INaviKernel naviKernel, NK_Coordinates position, int zoomLevel) {
        mNaviKernel = naviKernel;
        NK_IViewControl viewControl = getViewControl();
        if (position != null) {
            viewControl.setPosition(position);
        }
        // The zoom level is clamped to the table's indices: 15 gives index 11 (5000 m per pixel)
        // and -2 gives index 0 (1 m per pixel).
        viewControl.setResolution(RESOLUTIONS[Math.max(0, Math.min(zoomLevel, RESOLUTIONS.length - 1))]);
        // From here on the kernel hands each finished main image to drawingFinished; the redraw
        // asks for the first one.
        naviKernel.getDrawingEngine().attachListener(NK_ImageType.IMAGE_MAIN, this);
        redraw();
    }

    public void setZoomButtons(ImageView zoomIn, ImageView zoomOut) {
        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewControl().zoomIn();
                // Redraws at the new resolution and reports it to the resolution listener.
                onResolutionChanged();
            }
        });
        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewControl().zoomOut();
                onResolutionChanged();
            }
        });
    }

    public void setOnTouchListener(MapTouchListener listener) {
        mMapTouchListener = listener;
        // Gives the listener this fragment to call back, for example onResolutionChanged after it
        // zooms.
        listener.setMapFragment(this);
        if (mMapView != null) {
            mMapView.setOnTouchListener(listener);
        }
    }

    public MapTouchListener getMapTouchListener() {
        return mMapTouchListener;
    }

    public void setOnMapSizeChangedListener(OnMapSizeChangedListener listener) {
        mSizeListener = listener;
    }

    public void setOnResolutionChangedListener(OnResolutionChangedListener listener) {
        mResolutionListener = listener;
    }

    public void setMapCoordinates(NK_Coordinates coordinates) {
        getViewControl().setPosition(coordinates);
        redraw();
    }

    /** Centres the map on the coordinates at street level; null (no position yet) does nothing. */
    public void zoomToCoordinates(NK_Coordinates coordinates) {
        if (coordinates == null) {
            return;
        }
        getViewControl().setPosition(coordinates);
        // Index 3 is 10 m per pixel.
        getViewControl().setResolution(RESOLUTIONS[3]);
        onResolutionChanged();
    }

    public float getResolution() {
        return getViewControl().getResolution();
    }

    public void setForceHideTrafficEvents(boolean hide) {
        mNaviKernel.getDrawingEngine().getDrawingOptions().setVisibility(NK_DisplayElement.ELEMENT_TMC_INITIAL, !hide);
    }

    /** Moves the pin so its tip (its bottom-left corner) stays on its coordinates. */
    public void refreshPinPosition(Pin pin) {
        NK_ScreenCoordinates point = getViewControl().getScreenCoordinates(
                new NK_Coordinates(pin.getLongitude(), pin.getLatitude()));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pin.getLayoutParams();
        // The top margin is the point's y minus the pin's height, so the pin's bottom edge sits on
        // the point. For example, a point at (200, 300) and a 40-pixel pin give margins 200 and
        // 260. The pin's layout params must be FrameLayout params.
        int top = point.getY() - pin.getHeight();
        params.setMargins(point.getX(), top, 0, 0);
        pin.setLayoutParams(params);
        // The stored last position matches the margins just set.
        pin.setLastX(point.getX());
        pin.setLastY(top);
    }

    /** Called by the touch listener after it has zoomed the map. */
    public void onResolutionChanged() {
        redraw();
        if (mResolutionListener != null) {
            mResolutionListener.onResolutionChanged(getResolution());
        }
    }

    public void redraw() {
        if (mNaviKernel != null) {
            mNaviKernel.getDrawingEngine().redraw();
        }
    }

    private NK_IViewControl getViewControl() {
        return mNaviKernel.getDrawingEngine().getViewControl();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        // A layout change that only moves the view, without resizing it, leaves the kernel's view
        // untouched.
        if (width == oldRight - oldLeft && height == oldBottom - oldTop) {
            return;
        }
        // A zero-sized view is not passed to the kernel. The centre uses integer halves, so 801 by
        // 600 gives (400, 300).
        if (mNaviKernel != null && width > 0 && height > 0) {
            NK_IViewControl viewControl = getViewControl();
            viewControl.setSize(new NK_ScreenCoordinates(width, height));
            viewControl.setCenter(new NK_ScreenCoordinates(width / 2, height / 2));
            redraw();
        }
        // The size listener is told even when no kernel is bound yet.
        if (mSizeListener != null) {
            mSizeListener.onMapSizeChanged(width, height);
        }
    }

    @Override
    public boolean synchronize(int id) {
        return false;
    }

    @Override
    public void drawingStarted() {
    }

    @Override
    public void drawingFinished(NK_IDrawingResult result) {
        // A result without an image is dropped, as is one that arrives after the fragment has left
        // its activity.
        NK_IImage image = result != null ? result.getImage() : null;
        if (image == null || getActivity() == null) {
            return;
        }
        // The bitmap is built on the calling thread; only setting it on the view is posted to the
        // UI thread, because views may be touched only there.
        final Bitmap bitmap = IconDrawables.toBitmap(image, null);
        if (bitmap == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMapView != null) {
                    mMapView.setImageBitmap(bitmap);
                }
            }
        });
    }
}

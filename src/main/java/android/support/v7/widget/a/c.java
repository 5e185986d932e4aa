/*
 * Provides three ways to render an item that a RecyclerView touch helper is dragging or swiping,
 * each implementing the same callback interface. One moves the view by translation, a subclass of
 * it also lifts the view above its siblings, and one paints the view onto the canvas while hiding
 * the real view. Each relies on clearView running after the interaction to undo what onSelected
 * and onDraw set: translation, saved elevation or visibility.
 */
package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.helper.ItemTouchUIUtil;
import android.view.View;

final class c {
    c() {
    }

    /**
     * Moves the item by setting view translation, so its layout position never changes. clearView
     * resets the translation to zero.
     */
    static class b implements ItemTouchUIUtil {
        b() {
        }

        @Override // ItemTouchUIUtil
        public void clearView(View view) {
            // Zeroing both axes puts the view back at its laid-out position, undoing any offset
            // onDraw applied.
            ViewCompat.setTranslationX(view, 0.0f);
            ViewCompat.setTranslationY(view, 0.0f);
        }

        @Override // ItemTouchUIUtil
        public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Each call replaces the previous translation rather than adding to it, so dX and dY
            // act as offsets from the layout position.
            ViewCompat.setTranslationX(view, dX);
            ViewCompat.setTranslationY(view, dY);
        }

        @Override // ItemTouchUIUtil
        public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }

        @Override // ItemTouchUIUtil
        public final void onSelected(View view) {
        }
    }

    /**
     * Raises the item just above every other child while it is active and restores its earlier
     * elevation in clearView, on top of the translation behaviour it inherits.
     */
    static final class c_2 extends b {
        c_2() {
        }

        @Override // android.support.v7.widget.a.c.b, ItemTouchUIUtil
        public final void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Only an active interaction raises the item, and the null tag check means the raise
            // happens once, on the first such frame, because later frames find the saved value.
            if (isCurrentlyActive) {
                Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                if (originalElevation == null) {
                    // Captured before the elevation changes so that clearView can put it back.
                    Float originalElevation2 = Float.valueOf(ViewCompat.getElevation(view));
                    float maxElevation = 0.0f;
                    int childCount = recyclerView.getChildCount();
                    // Finds the highest elevation among the other children, skipping the item so
                    // its own value cannot count. maxElevation starts at 0, so with no raised
                    // siblings the item gets 1. Example: siblings at 2 and 4 with the item at 1
                    // give 4, so the item is set to 5 and 1 is saved in the tag.
                    for (int i = 0; i < childCount; i++) {
                        float elevation;
                        View childAt = recyclerView.getChildAt(i);
                        if (childAt == view) {
                            elevation = maxElevation;
                        } else {
                            float elevation2 = ViewCompat.getElevation(childAt);
                            elevation = elevation2 > maxElevation ? elevation2 : maxElevation;
                        }
                        maxElevation = elevation;
                    }
                    ViewCompat.setElevation(view, maxElevation + 1.0f);
                    view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation2);
                }
            }
            super.onDraw(canvas, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        @Override // android.support.v7.widget.a.c.b, ItemTouchUIUtil
        public final void clearView(View view) {
            Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // Only a Float tag is treated as a saved elevation; anything else leaves the current
            // elevation as it is.
            if (tag != null && (tag instanceof Float)) {
                ViewCompat.setElevation(view, ((Float) tag).floatValue());
            }
            // The tag is cleared whatever it held, so the next interaction records a fresh
            // original elevation.
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
            super.clearView(view);
        }
    }

    /**
     * Draws the item straight onto the canvas at an offset instead of moving the view. onSelected
     * hides it with INVISIBLE, and clearView shows it again with VISIBLE.
     */
    static final class a_2 implements ItemTouchUIUtil {
        a_2() {
        }

        /**
         * Draws the child shifted by (f, f2) with a drawing time of 0. Save and restore keep that
         * translation from affecting anything the canvas draws afterwards.
         */
        private void a(Canvas canvas, RecyclerView recyclerView, View view, float f, float f2) {
            canvas.save();
            canvas.translate(f, f2);
            recyclerView.drawChild(canvas, view, 0);
            canvas.restore();
        }

        @Override // ItemTouchUIUtil
        public final void clearView(View view) {
            view.setVisibility(View.VISIBLE);
        }

        @Override // ItemTouchUIUtil
        public final void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The drag state is drawn only by onDrawOver, and every other state only by
            // this one. Each state is therefore drawn by exactly one of the two.
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
                a(canvas, recyclerView, view, dX, dY);
            }
        }

        @Override // ItemTouchUIUtil
        public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Drawing the dragged item in the over pass places it on top of the other items.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                a(canvas, recyclerView, view, dX, dY);
            }
        }

        @Override // ItemTouchUIUtil
        public final void onSelected(View view) {
            // INVISIBLE rather than GONE keeps the view's space in the layout while the canvas
            // copy is drawn in its place.
            view.setVisibility(View.INVISIBLE);
        }
    }
}

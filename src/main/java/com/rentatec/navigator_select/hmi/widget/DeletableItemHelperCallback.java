/*
 * An ItemTouchHelper callback that allows no drag directions and swipes to the left and right. It
 * hands the swiped row's adapter position to the adapter's onItemDismiss.
 */
package com.rentatec.navigator_select.hmi.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swiping a list row sideways deletes it through the list's adapter.
 */
public class DeletableItemHelperCallback extends ItemTouchHelper.SimpleCallback {

    /** An adapter whose rows can be deleted. */
    public interface DeletableItemAdapter {
        void onItemDismiss(int position);
    }

    private final DeletableItemAdapter adapter;

    public DeletableItemHelperCallback(Context context, DeletableItemAdapter adapter) {
        // Zero drag flags mean rows cannot be reordered; a swipe in either direction counts.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Always reports no move, consistent with the zero drag flags.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition is the row's index in the adapter's current data, which is what
        // onItemDismiss receives.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}

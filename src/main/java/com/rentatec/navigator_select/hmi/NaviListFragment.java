/*
 * Base for list screens that show the rows of a content URI in a RecyclerView, with
 * swipe-to-delete and a confirmed "delete all" menu action. Subclasses supply the layout, URI,
 * loader id, adapter, swipe callback and message text, and this class wires them together.
 * onCreate must run before onCreateView, because the adapter is built with the query helper
 * created there. Cursors arrive through the loader callbacks, which also toggle the empty view and
 * refresh the menu. The delete-all dialog carries the table URI in its arguments, and a positive
 * answer starts an asynchronous delete of that URI.
 */
package com.rentatec.navigator_select.hmi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.widget.CursorAdapter;
import com.rentatec.navigator_select.hmi.widget.DeletableItemHelperCallback;
import com.rentatec.navigator_select.hmi.widget.DividerItemDecoration;
import com.rentatec.navigator_select.util.AsyncQueryHelper;
import com.rentatec.navigator_select.util.DialogFragmentUtil;

/**
 * T must be both a cursor adapter and a deletable-item adapter, so that one object can back the
 * RecyclerView and also be handed to the swipe helper callback.
 */
public abstract class NaviListFragment<T extends CursorAdapter<?> & DeletableItemHelperCallback.DeletableItemAdapter> extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, DialogFragmentUtil.DialogListener {

    protected NaviApp mApp;

    protected AsyncQueryHelper mAsyncQueryHandler;

    /** The token for the query that deletes all entries */
    public static final int TOKEN_DELETE_ALL_ENTRIES = 100;

    /** DialogFragment Tags */
    public static final String TAG_DELETE_ALL_ENTRIES_DIALOG = "delete_all_entries";

    /**
     * Argument key under which the delete-all dialog keeps the URI of the table it was opened for.
     */
    private static final String KEY_CONTENT_URI = "content_uri";

    private T mCursorAdapter;

    private View mEmptyView;

    protected abstract int getLayoutId();

    protected abstract Uri getContentUri();

    protected abstract T createCursorAdapter(final AsyncQueryHelper queryHelper);

    protected abstract int getLoaderId();

    protected abstract int getDeleteAllConfirmationMessage();

    protected abstract <I extends DeletableItemHelperCallback> I createItemHelperCallback(final Context context,
            final T cursorAdapter);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        // Uses mAsyncQueryHandler, which onCreate sets; the fragment lifecycle calls onCreate
        // before onCreateView.
        mCursorAdapter = createCursorAdapter(mAsyncQueryHandler);
        recyclerView.setAdapter(mCursorAdapter);
        registerForContextMenu(recyclerView);

        // Swipe gestures go through the subclass callback, which receives the same adapter that
        // backs the list.
        new ItemTouchHelper(createItemHelperCallback(getActivity(), mCursorAdapter)).attachToRecyclerView(recyclerView);

        // The view is looked up, not created, and the loader callbacks dereference it, so a
        // subclass layout needs a view with android.R.id.empty.
        mEmptyView = view.findViewById(android.R.id.empty);
        return view;
    }

    protected T getCursorAdapter() {
        return mCursorAdapter;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        final Activity activity = getActivity();
        mApp = (NaviApp) activity.getApplication();
        mAsyncQueryHandler = new AsyncQueryHelper(activity.getContentResolver());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.delete_all_menu, menu);
        // Delete all is enabled only while the adapter has rows. The loader callbacks invalidate
        // the menu, so this is recomputed after each cursor change. The single-delete item from
        // the same menu resource is hidden here.
        menu.findItem(R.id.menu_delete_all).setEnabled(mCursorAdapter.getItemCount() > 0);
        menu.findItem(R.id.menu_delete_single_mode).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean result;

        switch (item.getItemId()) {
            case R.id.menu_delete_all:
                final DialogFragment deleteAllDialog = DialogFragmentUtil.createDialogWithNeutralResCancelable(getActivity(),
                        DialogFragmentUtil.defaultResId, getDeleteAllConfirmationMessage(), R.string.TXT_YES, R.string.TXT_NO, true);
                // pass the correct table URI to the dialog arguments
                deleteAllDialog.getArguments().putParcelable(KEY_CONTENT_URI, getContentUri());
                DialogFragmentUtil.showDialog(getActivity().getSupportFragmentManager(), deleteAllDialog, TAG_DELETE_ALL_ENTRIES_DIALOG);

                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Ignores cursors from any other loader whose id differs from this fragment's.
        if (getLoaderId() == loader.getId()) {
            mCursorAdapter.swapCursor(cursor);
            // The empty view shows for a null cursor or one with no rows: 0 rows gives VISIBLE, 3
            // rows gives GONE.
            mEmptyView.setVisibility(cursor == null || cursor.getCount() <= 0 ? View.VISIBLE : View.GONE);
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (getLoaderId() == loader.getId()) {
            // Drops the adapter's reference to the old cursor, which the loader is releasing.
            mCursorAdapter.swapCursor(null);
            mEmptyView.setVisibility(View.VISIBLE);
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onClick(final String tag, final int which, final Bundle args) {
        if (TAG_DELETE_ALL_ENTRIES_DIALOG.equals(tag)) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    final Uri contentUri = (Uri) args.getParcelable(KEY_CONTENT_URI);

                    // Deletes only if the dialog was opened for this fragment's current URI, so a
                    // confirmation carrying another table's URI does nothing here.
                    if (getContentUri().equals(contentUri)) {
                        // The selection and its arguments are null, so the delete covers every row
                        // under the URI. Completion is reported under TOKEN_DELETE_ALL_ENTRIES.
                        mAsyncQueryHandler.startDelete(TOKEN_DELETE_ALL_ENTRIES, null, getContentUri(), null, null);
                    }
                    break;

                default:
            }
        }
    }

    @Override
    public void onDismiss(String tag) {
    }

    @Override
    public void onCancel(String tag) {
    }
}

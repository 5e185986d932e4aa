/*
 * Runs a kernel address search behind a list view and lists its items as they arrive.
 * setSearchNode registers the adapter as the node's listener. Each filter pass reaches
 * setSearchText, which aborts the running task, clears the list, bumps a generation counter and
 * asks the node for one page. itemFound and searchFinished post their work to the UI thread, where
 * items from an older generation are dropped. When a search ends with a full page, one extra row
 * is offered, and showMoreResults resumes the node for the next page; release aborts the task and
 * detaches the listener.
 */
package com.rentatec.navigator_select.hmi.searchadapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;

import com.rentatec.navigator_select.R;
import com.rentatec.nk.iface.NK_IBackgroundTask;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_SearchResultCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the results of a kernel search as the user types: each change of the text starts the
 * search node again, found items are added as they arrive, and when a full page came back a "more
 * results" row continues the search. Subclasses make and fill the rows.
 */
public abstract class AddressSearchAdapter extends BaseAdapter implements Filterable, NK_ISearchListener {

    /** The "more results" row. */
    private static final Object MORE_RESULTS = new Object();
    /**
     * Page size used until setSearchLimit changes it.
     */
    private static final int DEFAULT_LIMIT = 20;

    private final Activity activity;
    private final List<NK_ISearchResultItem> items = new ArrayList<NK_ISearchResultItem>();
    private NK_ISearchNode searchNode;
    private NK_IBackgroundTask task;
    private View emptyView;
    private EditText inputView;
    private int searchLimit = DEFAULT_LIMIT;
    private boolean sosSearch;
    /**
     * Both are volatile because the kernel callbacks read them before posting to the UI thread;
     * itemFound snapshots searchGeneration there.
     */
    private volatile boolean searching;
    private volatile int searchGeneration;
    /**
     * moreResults adds the trailing row to getCount; requested is the total item count that counts
     * as a full page for the current search.
     */
    private boolean moreResults;
    private int requested;

    public AddressSearchAdapter(Activity activity) {
        this.activity = activity;
    }

    protected abstract View newView(ViewGroup parent);

    protected abstract void bindView(View view, Context context, NK_ISearchResultItem item);

    public void setSearchNode(NK_ISearchNode node) {
        // Detaching from the old node first stops results of a replaced node from reaching this
        // adapter.
        if (searchNode != null) {
            searchNode.detachListener(this);
        }
        searchNode = node;
        if (node != null) {
            node.attachListener(this);
        }
    }

    public void setSearchLimit(int limit) {
        searchLimit = limit;
    }

    /** An emergency search lists every result at once, without a "more results" row. */
    public void setSosSearch(boolean sos) {
        sosSearch = sos;
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    public void setInputView(EditText view) {
        inputView = view;
    }

    /** Searches for the text (all entries for an empty text), replacing the listed results. */
    public void setSearchText(String text) {
        if (searchNode == null) {
            return;
        }
        if (task != null) {
            task.abort();
        }
        // Bumping the generation makes itemFound drop items still queued from the aborted search.
        searchGeneration++;
        items.clear();
        moreResults = false;
        notifyDataSetChanged();
        searchNode.setSearchString(text != null ? text : "");
        // An emergency search asks for Integer.MAX_VALUE items, so searchFinished never sees a
        // full page and adds no "more results" row.
        requested = sosSearch ? Integer.MAX_VALUE : searchLimit;
        searching = true;
        task = searchNode.search(requested);
    }

    public boolean isSearching() {
        return searching;
    }

    public boolean isMoreResultsItem(Object item) {
        return item == MORE_RESULTS;
    }

    /** Continues the search for another page of results. */
    public void showMoreResults() {
        if (searchNode != null && moreResults) {
            moreResults = false;
            // The threshold grows by one page while the node is asked for just the next page: with
            // 20 items listed and a limit of 20, requested becomes 40 and resumeSearch(20) runs.
            requested = items.size() + searchLimit;
            searching = true;
            notifyDataSetChanged();
            task = searchNode.resumeSearch(searchLimit);
        }
    }

    public void release() {
        if (task != null) {
            task.abort();
        }
        setSearchNode(null);
    }

    @Override
    public int getCount() {
        return items.size() + (moreResults ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Any position past the found items maps to the MORE_RESULTS marker, which
        // isMoreResultsItem recognizes.
        return position < items.size() ? items.get(position) : MORE_RESULTS;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a result row and type 1 the "more" row, so the list never hands a "more" view
        // to bindView.
        return position < items.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= items.size()) {
            // The "more" row is inflated without a parent and is not bound to any item.
            return convertView != null ? convertView : LayoutInflaterHelper.inflate(R.layout.more_item, null);
        }
        View view = convertView != null ? convertView : newView(parent);
        bindView(view, activity, items.get(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint falls back to the input view's text, then to an empty string,
                // which setSearchText treats as a search for all entries.
                results.values = constraint != null ? constraint.toString() : (inputView != null ? inputView.getText().toString() : "");
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread, so setSearchText changes the list there.
                setSearchText((String) results.values);
            }
        };
    }

    @Override
    public void searchStarted() {
    }

    @Override
    public void itemFound(final NK_ISearchResultItem item) {
        final int generation = searchGeneration;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An item whose search was replaced in the meantime is dropped here.
                if (generation != searchGeneration) {
                    return;
                }
                items.add(item);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void nextValidCharactersUpdated(NK_ICharacterSet characters) {
    }

    @Override
    public void searchFinished(final NK_ISearchResult result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searching = false;
                // A full page means more may follow: with requested 20, 20 items set moreResults,
                // while 15 items or a failed result code do not.
                moreResults = !sosSearch && result != null && result.getResultCode() == NK_SearchResultCode.SEARCH_SUCCESS
                        && items.size() >= requested;
                if (emptyView != null) {
                    // The empty view is updated only once a search has finished, not while items
                    // are still arriving.
                    emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean synchronize(int id) {
        return false;
    }
}

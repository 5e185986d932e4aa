/*
 * List adapter that calls getData on every request, so a subclass supplies only the list and a
 * view for each item. A null list counts as empty, with zero rows.
 */
package org.syvirel.controlui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.control.core.SyvirelBaseControlContext;

@SuppressWarnings("UnusedDeclaration")
public abstract class SyvirelBaseListAdapter<Data> extends BaseAdapter {

	protected final String TAG = Utils.getTag(this);

	@Override
	public int getCount() {
		List<Data> data = getData();
		return data == null ? 0 : data.size();
	}

	@Override
	public Data getItem(int position) {
		List<Data> data = getData();
		// A position at or past the end gives null instead of throwing.
		return (data != null && position < data.size()) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final List<Data> data = getData();

		final View view;

		// return an empty view when the data shrank below the requested position
		if (data.size() <= position) {
			CommonLogger.w(TAG, "out of bounds!");
			view = new View(SyvirelBaseControlContext.getInstance().getContext());
		}
		else {
			final Data item = data.get(position);
			// Hands the already looked-up item to the typed getView, so subclasses never index the
			// list themselves.
			view = getView(item, position, convertView, parent);
		}

		return view;
	}

	/**
	 * Returns the data backing this adapter.
	 */
	protected abstract List<Data> getData();

	public abstract View getView(Data data, int position, View convertView, ViewGroup parent);
}

/*
 * Shows the traffic list using the adapter owned by the hosting ShowTrafficActivity, and passes
 * taps on to that activity as item selections. onCreateView inflates the layout. onActivityCreated
 * takes the adapter and listener from the host once it exists. onListItemClick then calls the
 * listener's onItemSelected.
 */
package com.rentatec.navigator_select.hmi.traffic;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.rentatec.navigator_select.R;

public class TrafficListFragment extends ListFragment
{
	private ShowTrafficActivity mActivity;
	private AdapterView.OnItemSelectedListener mListener;
	private BaseAdapter mAdapter;
	private View mRoot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		mRoot = inflater.inflate(R.layout.traffic_list, container, false);

		// Return the root view
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Both checks must pass. If they don't, no adapter is set and mListener stays unset.
		if(getActivity() != null && getActivity() instanceof ShowTrafficActivity)
			if(getActivity() instanceof AdapterView.OnItemSelectedListener)
			{
				mActivity = (ShowTrafficActivity) getActivity();
				mListener = mActivity;
				mAdapter = mActivity.getAdapter();
				this.setListAdapter(mAdapter);
			}
		// A transparent cache colour hint lets the layout background show through while the list
		// scrolls.
		getListView().setCacheColorHint( getResources().getColor(android.R.color.transparent) );
	}
    
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		// The tap is reported as a selection with the same list view, row view, position and id.
		mListener.onItemSelected(l, v, position, id);
	}
}

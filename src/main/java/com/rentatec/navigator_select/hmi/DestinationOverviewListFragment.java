/*
 * Shows a list of CustomItems in a ListFragment hosted by DestinationOverviewActivity. onAttach
 * takes the adapter, item list and click listener from the host, and onCreate installs that
 * adapter, first replacing the list from saved state when one exists. A click refreshes the
 * adapter and passes the item at the clicked position to the listener.
 */
package com.rentatec.navigator_select.hmi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.rentatec.navigator_select.util.CustomItem;

import java.util.ArrayList;

public class DestinationOverviewListFragment extends ListFragment
{
	@Override
	public void onAttach(Activity activity)
	{
		// For any other host, the adapter, list and listener stay null.
		if (activity instanceof DestinationOverviewActivity) {
			DestinationOverviewActivity act = (DestinationOverviewActivity) activity;
			
			// The host must also implement ItemClickListener, or this cast throws
			// ClassCastException.
			listener = (ItemClickListener) activity;
			
			mSpecialFeaturesList = act.getSpecialFeaturesList();
			mAdapter = act.adapter;
		}
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null && savedInstanceState.containsKey("list")) {
			// onAttach runs before onCreate, so a saved list overrides the one taken from the
			// activity.
			mSpecialFeaturesList = savedInstanceState.getParcelableArrayList("list");
		}
		
		setListAdapter(mAdapter);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{			
		super.onListItemClick(l,  v,  position, id);
		
		mAdapter.notifyDataSetChanged();
	
		// position indexes mSpecialFeaturesList directly, so it must be in the same order as the
		// adapter's rows.
		listener.onItemClicked(mSpecialFeaturesList.get(position));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		final ListView lv = getListView();
		
		lv.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		getActivity().registerForContextMenu(lv);
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Stored under the same "list" key that onCreate reads back.
		outState.putParcelableArrayList("list", mSpecialFeaturesList);
	}
	
	/**
	 * Replaces the list used for clicks and saved state; the adapter is not changed.
	 */
	public void setList(ArrayList<? extends CustomItem> items)
	{
		mSpecialFeaturesList = items;
	}
	
	private BaseAdapter mAdapter;
	private ArrayList<? extends CustomItem> mSpecialFeaturesList;
	private ItemClickListener listener;
	
	
	/**
	 * Implemented by the host activity to receive the clicked item.
	 */
	public interface ItemClickListener
	{
		public void onItemClicked(CustomItem item);
	}
}

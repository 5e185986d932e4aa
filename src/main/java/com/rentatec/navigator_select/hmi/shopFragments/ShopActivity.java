/*
 * Keeps the selected list row of a shop screen across activity recreation, and makes sure the
 * app's services are set up before a subclass uses them. onCreate starts the services when
 * ConfigFlags is not yet initialized, then restores "position" from saved state.
 * onSaveInstanceState writes it back. Subclasses supply the list adapter and the product list.
 */
package com.rentatec.navigator_select.hmi.shopFragments;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.util.configFile.ConfigFlags;

import java.util.List;

/**
 * @brief Base class for shop activities.
 */
public abstract class ShopActivity extends NavigatorBaseActivity
{
	/**
	 * Starts as AdapterView.INVALID_POSITION (-1), meaning no row is chosen, and keeps that value
	 * when there is no saved state.
	 */
	public int selectedPosition=AdapterView.INVALID_POSITION;
	
	/* ************************************************************
	 * Handlers
	 * ************************************************************ */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Runs only while ConfigFlags.initialized is false, so later creations skip the
		// initialization.
		if(!ConfigFlags.initialized)
			((NaviApp)getApplication()).initServices();
		
		if(savedInstanceState != null)
			if(savedInstanceState.containsKey("position"))
				selectedPosition=savedInstanceState.getInt("position");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// Saved even when it is -1, so a restore gives back "no selection" rather than a stale
		// row.
		savedInstanceState.putInt("position", selectedPosition);
	}

	/**
	 * @return Returns the adapter for list modifications
	 */
	abstract public BaseAdapter getAdapter();
	
	/**
	 * @return Returns a list with products
	 */
	abstract public List<ChromiumProductInfo> getProductInfos();
}

/*
 * Runs a point search for coordinates carried by the launching intent and hands the found location
 * back to the caller as the activity result. onCreate shows a searching dialog and, only for the
 * map-coordinates action, builds the search and attaches this activity as its listener.
 * searchFinished fills the result intent, then posts detach and finish to the UI thread. onDestroy
 * dismisses the dialog and detaches the listener if the search is still held.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.os.Bundle;

import com.rentatec.navigator_select.util.DialogFragmentUtil;
import com.rentatec.navigator_select.util.GeoUtil;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;

public class CoordinatesSearchActivity extends NavigatorBaseActivity implements NK_ISearchListener 
{
	private NaviApp app;
	
	private NK_INaviKernel naviKernel;
	
	private NK_Coordinates coordinates;
	
	NK_ISearchNode search;
	private NK_ILocation location;
	
	String action=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// A 1x1 window leaves the activity with no visible area of its own; only the searching
		// dialog is seen.
		getWindow().setLayout(1, 1);
		
		app = (NaviApp)getApplication();
		if (!app.isInitialized())
		{
			// Returning right after finish skips the dialog and the search, so no kernel object is
			// touched when the app is not initialized.
			finish();
			
			return;
		}
		
		DialogFragmentUtil.showSearchingDialog(this, getSupportFragmentManager());
		
		final Intent intent = getIntent();
		action = intent.getAction();
		
		// when asked to search coordinates on the map, start a point search
		if ("android.intent.action.rentatec.ACTION_SEARCH_COORDS_ON_MAP".equals(action))
		{
			naviKernel = app.getNaviKernel();
						
			coordinates = GeoUtil.coordinatesFromIntent(intent);
			search = naviKernel.getLocationSearchFactory().createPointSearch(coordinates);
			search.attachListener(this);
			// Results arrive through the listener callbacks below, mainly searchFinished.
			search.search(1);
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		DialogFragmentUtil.dismissSearchingDialog(getSupportFragmentManager());
		// search is null here either when no search was started or when searchFinished already
		// detached it, so detach runs at most once.
		if (search != null)
		{
			search.detachListener(this);
			search = null;
		}
	}

	@Override
	public boolean synchronize(int id) 
	{
		return false;
	}

	@Override
	public void nextValidCharactersUpdated(NK_ICharacterSet characterSet) 
	{
	}

	@Override
	public void searchStarted() 
	{
	}

	@Override
	public void searchFinished(final NK_ISearchResult searchResult) 
	{
//		Setting up result values
		final Intent intent = new Intent();
		
		// A null result and an empty item list are handled alike: the result is RESULT_CANCELED,
		// but the raw latitude and longitude are still returned.
		if (searchResult == null || searchResult.getItems().getCount() <= 0)
		{
			// The same Intent object is kept as the result, so the extras put just below are still
			// delivered with it.
			setResult(RESULT_CANCELED, intent);
			
			intent.putExtra("latitude", coordinates.getLatitude());
			intent.putExtra("longitude", coordinates.getLongitude());
		}
		else
		{
			// Only the first item and its first location are used.
			final NK_ISearchResultItem item = (NK_ISearchResultItem)searchResult.getItems().getArrayObject(0);
			location = (NK_ILocation)item.getLocations().getArrayObject(0);

			intent.putExtra("location", app.serializeLocation(location));
			
			intent.putExtra("latitude", coordinates.getLatitude());
			intent.putExtra("longitude", coordinates.getLongitude());
						
			// Copies the launching action onto the result intent.
			if (getIntent() != null)
			{
				intent.setAction(getIntent().getAction());
			}
			setResult(RESULT_OK, intent);
		}
		
		// finish() leads to onDestroy, which finds search already null and so does not detach
		// again.
		runOnUiThread	(
							new Runnable()
							{
								@Override
								public void run()
								{
//									finish activity
									if (search != null)
									{
										search.detachListener(CoordinatesSearchActivity.this);
										search = null;
									}
									finish();
								}
							}
						);
		
	}

	@Override
	public void itemFound(NK_ISearchResultItem item) 
	{
	}


}

/*
 * Builds the detail view for a CustomItem passed in the fragment arguments under "item". Type 2
 * inflates the weather layout and fills it from the same argument bundle through
 * WeatherDetailsController. Any other type gets an empty TextView.
 */
package com.rentatec.navigator_select.hmi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.util.CustomItem;
import com.rentatec.navigator_select.util.fragments.WeatherDetailsController;

public class DestinationOverviewDetailsFragment extends Fragment
{
	private CustomItem mItem;
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Arguments must hold a parcelable under "item"; a missing bundle or item makes the
		// getType call throw.
		final Bundle extras = getArguments();
		mItem = extras.getParcelable("item");
		getClass().getSimpleName();
		new StringBuilder().append("Displaying details fragment: ").append(mItem.getType());	
		switch(mItem.getType())
		{
			case 2:
				view = inflater.inflate(R.layout.weather_details, container, false);
				displayWeather(extras);
			break;
			default:
				view = new TextView(getActivity());
		}
		
		return view;
	}
	
	private void displayWeather(Bundle extras)
	{
		if (extras != null) {
			// view must already hold the inflated weather layout, since the controller fills that
			// view.
			new WeatherDetailsController(getActivity(), view).populate(extras);
		}
	}
}

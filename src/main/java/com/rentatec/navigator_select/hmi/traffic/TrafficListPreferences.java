/*
 * Hosts TrafficListPreferencesFragment in a single-frame layout under the options title.
 */
package com.rentatec.navigator_select.hmi.traffic;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;

public class TrafficListPreferences extends NavigatorBaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.single_frame_layout);
		setToolbarTitle(R.string.TXT_OPTIONS);
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the existing one, so adding it again would stack a second copy.
		if(savedInstanceState==null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.fragment,new TrafficListPreferencesFragment());
			ft.commit();
		}
	}
}

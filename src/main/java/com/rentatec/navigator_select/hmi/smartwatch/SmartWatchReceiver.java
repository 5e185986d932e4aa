package com.rentatec.navigator_select.hmi.smartwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.util.DistanceFormatter;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IStreetSegment;

public class SmartWatchReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		NaviApp naviApp = (NaviApp) context.getApplicationContext();
		DistanceFormatter formatter = DistanceFormatter.getInstance( naviApp );
		
		// Check if the navigation mode from the Smart Watch
		if ("android.intent.action.smartwatch.MODE_REQUEST".equalsIgnoreCase(intent.getAction()))
		{
			Intent smartWatchResponseIntent = new Intent("android.intent.action.smartwatch.MODE_RESPONSE");
			// Check if the navigation is activated
			if(naviApp.isNavigationActive())
			{
				// Check if the navigation is from type pedestrian
				if(NaviApp.isPedestrianNavigation())
				{
					if(naviApp.isWalkingMode())
					{
						// 2 = indicates pedestrian walking mode
						smartWatchResponseIntent.putExtra("navigator_mode", 2);
					} else {
						// 1 = indicates pedestrian noDirectionMode
						smartWatchResponseIntent.putExtra("navigator_mode", 1);
					}
				} else
				{
					// 0 = indicates no pedestrian mode
					smartWatchResponseIntent.putExtra("navigator_mode", 0);
					// true = indicates non pedestrian navigation
					smartWatchResponseIntent.putExtra("sw_non_pedestrian_nav", true);
				}
			} else
			{
				smartWatchResponseIntent.putExtra("navigator_mode", 0);
			}
			context.sendBroadcast(smartWatchResponseIntent);
		}

		// check if gps info request from smart watch
		if("android.intent.action.smartwatch.GPS_INFO_REQUEST".equalsIgnoreCase(intent.getAction()))
		{
			Intent smartWatchResponseIntent = new Intent("android.intent.action.smartwatch.GPS_INFO_RESPONSE");
			
			if(naviApp.hasGpsSignal()) {
				smartWatchResponseIntent.putExtra("sw_gps_signal", true);
				
				// get positional data
				NK_IPosition position = naviApp.getCurrentPosition();
				if(position != null)
				{
					NK_IStreetSegment streetSegment = position.getStreetSegment();
					if(streetSegment != null)
						smartWatchResponseIntent.putExtra("sw_address", streetSegment.getStreetName() + " " + streetSegment.getRoadNumber() + ", " + streetSegment.getCityName());
					
					smartWatchResponseIntent.putExtra("sw_speed", formatter.formatSpeed( position.getSpeed() ) );
					smartWatchResponseIntent.putExtra("sw_height", formatter.formatHeight( position.getAltitude().getValue(), position.getAltitude().getUnit() ) );
					smartWatchResponseIntent.putExtra("sw_latitude", position.getCoordinates().getLatitude());
					smartWatchResponseIntent.putExtra("sw_longitude", position.getCoordinates().getLongitude());
				}
			}
			else
			{
				smartWatchResponseIntent.putExtra("sw_gps_signal", false);
			}
			
			// the position reaches only apps that may read it
			context.sendBroadcast(smartWatchResponseIntent, android.Manifest.permission.ACCESS_FINE_LOCATION);
		}
	}
}

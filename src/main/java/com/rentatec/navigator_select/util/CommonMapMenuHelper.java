/*
 * Handles the options menu shared by the map screens: handleMenuItem dispatches on the item id to
 * open a volume dialog, the settings screen or the POI-on-route screen, and returns false for any
 * other id. The AudioManager is kept in a static field that handleMenuItem overwrites on every
 * call, before the switch, so the volume dialog's key listener uses whichever manager the latest
 * call stored. The nested dialog fragment wires a mute checkbox and the hardware volume keys to an
 * AudioController. The mute choice is written to shared preferences only when OK is pressed.
 */
package com.rentatec.navigator_select.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.AudioController;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigationActivity;
import com.rentatec.navigator_select.hmi.PoiOnRouteActivity;
import com.rentatec.navigator_select.hmi.ShowMapActivity;
import com.rentatec.navigator_select.hmi.settings.SettingsActivity;
import com.rentatec.navigator_select.util.sound.AudioPlaybackThread;
import com.rentatec.navigator_select.util.sound.AudioVolumeHelper;

public final class CommonMapMenuHelper {
	/**
	 * Read by VolumeEditDialogFragment's key listener; reassigned on each handleMenuItem call,
	 * including calls for menu items other than volume.
	 */
	private static AudioManager audioManager = null;

	public static boolean handleMenuItem(MenuItem item, Activity activity, AudioManager audioManager2)
	{
		// get audioManager, if not passed from calling activity
		if(audioManager2 == null){
			// Falls back to the system audio service when the caller passes null.
			audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		}else{
			audioManager = audioManager2;
		}
		switch(item.getItemId())
		{
		case R.id.menu_volume:
			//handle menu
			if (!(activity instanceof FragmentActivity)) {
				// The dialog needs the support fragment manager, so any other activity type fails
				// here before a dialog is built.
				throw new ClassCastException(
						"Activity must be instance of FragmentActivity in order to properly display VolumeEditDialogFragment");
			}
			FragmentActivity fragmentActivity = (FragmentActivity) activity;
			VolumeEditDialogFragment volumeFragment = new VolumeEditDialogFragment();
			DialogFragmentUtil.showDialog(fragmentActivity.getSupportFragmentManager(), volumeFragment, null);
			break;
		case R.id.menu_settings:
			Intent settingsIntent = new Intent(activity, SettingsActivity.class);
			if (activity instanceof NavigationActivity)
				settingsIntent.setAction("isnavigation");
			// add bool extra to let know the settings are opened from a map activity
			settingsIntent.putExtra("is_map_activity", true);
			// The request code 2185 identifies this result when it returns to the calling
			// activity's onActivityResult.
			activity.startActivityForResult(settingsIntent, 2185);
			break;
		case R.id.menu_poi_on_route:
			// the POIs along the route of the running guidance
			Intent poiIntent = new Intent(activity, PoiOnRouteActivity.class);
			// The route is attached only while guidance has one; otherwise PoiOnRouteActivity
			// starts without a "result_item" extra.
			if (NavigationActivity.getGuidedRoute() != null)
				poiIntent.putExtra("result_item", new ParcelableResult(NavigationActivity.getGuidedRoute()));
			activity.startActivity(poiIntent);
			break;
		default:
			// Returning false for unhandled ids lets the calling activity continue its own menu
			// handling.
			return false;
		}
		return true;
	}

	public static class VolumeEditDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final NaviApp naviApp = (NaviApp) getActivity().getApplication();
			
			final View volumeView = LayoutInflater.from(getActivity()).inflate(R.layout.volume_edit, null, true);
			final Activity activity = getActivity();
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
			// The checkbox starts from the saved "mute" preference, which is false if it was never
			// saved.
			final boolean mute = pref.getBoolean("mute", false);
			
			final  AudioController controller =  new AudioController(((NaviApp) activity.getApplication()).getNaviKernel(), pref);
			final CheckBox muteCheckBox = ((CheckBox) volumeView.findViewById(R.id.mute));
			
			// The playback thread is initialised here only for the map view; the key listener
			// below also reads it through getInstance.
			if(activity instanceof ShowMapActivity){
				//init the audio playback for the map view
				AudioPlaybackThread.init(naviApp.getNaviKernel().getAudioSystem(), pref, naviApp);
			} 
				
			
			// handle mute checkbox
			muteCheckBox.setChecked(mute);
					
			muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Toggling takes effect on the controller immediately (0 when muted, 100
				// otherwise), while the preference is only saved on OK.
				if (isChecked){
					controller.setVolume(0);
				}
				else {
					controller.setVolume(100);
				}

				}
			});
			
			// display info text
			TextView volumeText = (TextView) volumeView.findViewById(R.id.volumeText);
			// In NavigationActivity the info text is also made transparent; other activity types
			// keep the visibility set by the layout.
			if (activity instanceof NavigationActivity) {
				volumeText.setVisibility(View.VISIBLE);
				volumeText.setBackgroundResource(android.R.color.transparent);
			} else if (activity instanceof ShowMapActivity) {
				volumeText.setVisibility(View.VISIBLE);
			} 
			
			AlertDialog.Builder volumeDialog = new AlertDialog.Builder(activity);
			volumeDialog.setTitle(R.string.TXT_SPEECH_OUTPUT);
			// OK stores the checkbox state and a fixed volume of 100, so this dialog never stores
			// any other volume value.
			volumeDialog.setPositiveButton(R.string.TXT_BTN_POPUP_OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {				
					// save new Setting after "OK"
					pref.edit().putBoolean("mute", muteCheckBox.isChecked())
					.putInt("volume", 100).apply();
				}
			});
			
			volumeDialog.setView(volumeView);
			volumeDialog.setCancelable(false);
			// The listener returns true for every key, consuming all of them; only key-down events
			// of the two volume keys act.
			volumeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		        @Override
		        public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {  
		            // Key-up events are swallowed without acting.
		            if (event.getAction() != KeyEvent.ACTION_DOWN) {
		            	return true;
		            }
		            // Volume down and volume up differ only in the step passed to playVolumeStep
		            // (1 vs 0) and the direction flag passed to AudioVolumeHelper, which runs even
		            // while playback is active.
		            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
		            	if(controller != null) {
			            	// While nothing is playing, a volume key unmutes: volume goes back to
			            	// 100 and a sample step plays. Clearing the checkbox also fires its
			            	// listener if it was checked, which sets 100 again.
			            	if (!AudioPlaybackThread.getInstance().isPlaying()) {
			            		controller.setVolume(100);
			            		controller.playVolumeStep(1);
			            		muteCheckBox.setChecked(false);
			            	}
		            	}
		            	// also adjust the android system volume
		            	AudioVolumeHelper.adjustVolume(naviApp, audioManager, true, false);		            	
		            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP){
		            	if(controller != null) {
			            	if (!AudioPlaybackThread.getInstance().isPlaying()) {
			            		controller.setVolume(100);
			            		controller.playVolumeStep(0);
			            		muteCheckBox.setChecked(false);
			            	}
		            	}
	            		// also adjust the android system volume
	            		AudioVolumeHelper.adjustVolume(naviApp, audioManager, false, false);
		            }
		                             
		            return true;
		        }
			});
			return volumeDialog.create();
		}
	}

	
}

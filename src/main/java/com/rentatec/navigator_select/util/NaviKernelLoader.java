/*
 * Loads the navigation kernel on a background thread and reports the outcome to registered
 * listeners. A load thread binds and opens a service, creates the kernel factory, writes the
 * kernel's ini configuration through prepareConfigFile, copies bundled resources into the app's
 * private files directory, tidies SD-card data and speed camera files, and finally creates the
 * kernel with a URL carrying a registration ID. All state is static and shared: state (0 idle or
 * failed, 1 loading, 2 ready) is guarded by stateLock, and listeners by its own monitor.
 * setContext must run before load, addListener or prepareConfigFile, since each of them uses
 * context.
 */
package com.rentatec.navigator_select.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.service.NaviKernelService;
import com.rentatec.navigator_select.service.NaviService;
import com.rentatec.navigator_select.util.image.ImageManager;
import com.rentatec.nk.iface.NK_Factory;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_LogLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class NaviKernelLoader {
	

    /**
     * Each load uses a fresh thread instance, so the service connection and its result are never
     * shared between attempts.
     */
    private static final class NaviKernelLoadThread extends Thread {
		private NaviKernelService service;
		/**
		 * Connection outcome written by the service callback and read by run: 0 means still
		 * waiting, 1 means the kernel service opened, and 2 means opening failed. Both sides
		 * access it only while holding connectionLock.
		 */
		private int connectionResult = 0;
		private final Object connectionLock = new Object();
		
		private final ServiceConnection serviceConnection = new ServiceConnection() {
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
                // Android delivers this callback on the main thread, while run is blocked in
                // connectionLock.wait(). The result is stored before notify so the waiting loop
                // cannot miss it.
                NaviKernelLoadThread.this.service = NaviKernelService.ServerControlStub.asInterface(service);
				synchronized (connectionLock) {
					try {
						// Start the NaviKernel once we have a connection to the service
						if (NaviKernelLoadThread.this.service.open(0))
							connectionResult = 1;
						else
							connectionResult = 2;
					} catch (RemoteException e) {
						Log.e("NaviKernelConnector", "Failed to start NaviKernel", e);
						connectionResult = 2;
					}
					
					// Wakes run at its wait; the while loop there re-checks connectionResult, so a
					// notify that happens before run starts waiting is not lost.
					connectionLock.notify();
				}
			}
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Only the reference is cleared; connectionResult keeps its value.
				service = null;
			}
		};
		
		/**
		 * Steps run in a fixed order: service and factory, config file, data folder rename, speed
		 * camera cleanup, resource copy, SD-card duplicate removal, kernel creation, image check,
		 * then notifying listeners. Every failure path calls notifyListeners or a callback and
		 * then returns.
		 */
		public final void run() {
			// The debug logging settings are read now but used only after the kernel exists.
			SharedPreferences prefs = NaviKernelLoader.context.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE);
			boolean log_recording_enabled = prefs.getBoolean("log_recording_enabled", false);
			String log_filename = prefs.getString("log_filename", "");

			// The service is bound only while no factory exists, so after reset() clears the
			// factory the next load binds again.
			if (NaviKernelLoader.factory == null) {
				final Intent naviKernelIntent = new Intent(NaviKernelLoader.context, NaviService.class);
				NaviKernelLoader.context.bindService(naviKernelIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
				// Wait for a connection result
				synchronized (connectionLock) {
					while (connectionResult == 0) {
						try {
							connectionLock.wait();
						} catch (InterruptedException e) {
							// An interrupted wait returns without notifying listeners and without
							// changing state.
							return;
						}
					}
				}

				if (connectionResult == 2) {
					notifyListeners(1);
					return;
				}
				
				// The local instance is tried first; getInstance is the fallback when it returns
				// null.
				NaviKernelLoader.factory = NK_Factory.createLocalInstance(2);
				if (NaviKernelLoader.factory == null)
					NaviKernelLoader.factory = NK_Factory.getInstance();
			}

			// A null path is fatal only when no kernel exists yet; with an existing kernel the run
			// goes on without a fresh config.
			String NaviKernelConf = NaviKernelLoader.prepareConfigFile();
			if (NaviKernelConf == null && NaviKernelLoader.naviKernel == null) {
				NaviKernelLoader.errorMessage = "NK: configuration file could not be written";
				notifyListeners(5);
				return;
			}

			// not for the singapore and argentina builds
			if (	!"com.rentatec.navigator_checkout_singapore".equalsIgnoreCase(NaviApp.getAppPackageName())
    			&&	!"com.rentatec.navigator_checkout_argentina".equalsIgnoreCase(NaviApp.getAppPackageName())
			){
		        // When the current data folder name differs from "/data/" and no folder of that
		        // name exists, an existing "/data/" folder is renamed to it. Success is recorded
		        // in dataFolderRenamed so the failure handlers below can move it back.
		        if(NaviKernelLoader.dataFolderName == null)
		            NaviKernelLoader.dataFolderName = NaviApp.getDataFolderName();
		        if(!"/data/".equalsIgnoreCase(NaviKernelLoader.dataFolderName)){
		            File file = new File(NaviApp.getSdCardRootDir() + NaviKernelLoader.dataFolderName);
		            if(!file.exists()){
		                File to_rename = new File(NaviApp.getSdCardRootDir() + "/data/");
		                if(to_rename.exists()){
		                    /* rename it to actual data dir name */
		                    NaviKernelLoader.dataFolderRenamed = to_rename.renameTo(file);
		                }
		            }
		        }
		    }
		    
		    /* remove the speed camera files when the speed cams were uninstalled */
		    if(NaviKernelLoader.context.getSharedPreferences("install_preferences", Context.MODE_PRIVATE).getBoolean("speed_cams_uninstalled", false)){
			    // Names are upper-cased, so matching ignores case. A name containing
			    // POIWARNER_LIVE is always deleted. PAC files go for the aus package or the
			    // sony_eu package with region au_selected. NA files go for the listed NA packages,
			    // and EU files go for every other package. For example, under
			    // navigator_checkout_us "PoiWarner_NA.x" is deleted and "PoiWarner_EU.x" is kept.
			    File dir = new File(NaviApp.getSdCardRootDir() + File.separator + "poi");
			    File[] files_poi = dir.listFiles();
			    if(files_poi != null){
				    for (File file : files_poi){
				    	if(file.getName().toUpperCase().contains("POIWARNER_LIVE")){
				    		boolean poiwarner = file.delete();
				    	} else if (	   (NaviApp.getAppPackageName().equals("com.rentatec.navigator_checkout_aus") ||
				    			 "com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && NaviApp.selectedRegion.equals("au_selected"))
				    			&& file.getName().toUpperCase().contains("POIWARNER_PAC"))
							file.delete();
				    	if(NaviApp.getAppPackageName().equals("com.rentatec.navigator_checkout_us")
				    		|| "com.rentatec.navigator_hud_plus_na".equals(NaviApp.getAppPackageName())
				    		|| NaviApp.getAppPackageName().equals("com.rentatec.navigator_checkout_na")
				    		|| ("com.rentatec.navigator_select_sony_eu".equals(NaviApp.getAppPackageName()) && NaviApp.selectedRegion.equals("na_selected"))
				    		|| NaviApp.getAppPackageName().equals("com.rentatec.navigator_amazon_na")) {
				    		if (file.getName().toUpperCase().contains("POIWARNER_NA"))
								file.delete();
				    	}
				    	else if    (file.getName().toUpperCase().contains("POIWARNER_EU"))
							file.delete();
				    }
			    }
		    }
		    
		    // Paired by index with dataFileNames: entry i is copied to dataFileNames[i], so both
		    // arrays must keep the same order and length (13 each).
		    int[] files = {
		    	R.raw.advisor,
		    	R.raw.drawsettings,
		    	R.raw.navikernel,
				R.drawable.icon_pin_01,
				R.raw.mmr,
				R.drawable.flag_destination,			
				R.drawable.flag_parking_selected,
				R.drawable.flag_departure,
				R.drawable.flag_destination_small,
				R.drawable.fuel_live_price_background,			
				R.drawable.fuel_live_price_pin_up,
				R.drawable.fuel_live_price_pin_down,
				R.drawable.fuel_live_price_background_border
		    };
		    FileOutputStream fos = null;
		    InputStream in = null;
		    byte[] inputbuf = new byte[1024];
		    long flen = 0;
		    for (int i = 0; i < files.length; i++) {
		    	File f = new File(NaviKernelLoader.context.getFilesDir() + File.separator + NaviKernelLoader.dataFileNames[i]);
		    	// length() is 0 for a missing file, and existence is checked separately below.
		    	flen = f.length();
		    	long rflen = 0;
		    	in = NaviKernelLoader.context.getResources().openRawResource(files[i]);
		    	try {
		    		// The stream's available() is taken as the resource size; if it throws, rflen
		    		// stays 0.
		    		rflen = in.available();
		    	} catch (IOException e){
		    		
		    	}
		    	/* do not overwrite files, that already exist */
				if(!f.exists() || flen != rflen){
			    	try {
			    		// openFileOutput in MODE_PRIVATE replaces any old content. A
			    		// FileNotFoundException here skips only this file and is not reported.
			    		fos = NaviKernelLoader.context.openFileOutput(NaviKernelLoader.dataFileNames[i], Context.MODE_PRIVATE);
			    		int inread = 0;
			    		try {
							while((inread = in.read(inputbuf)) > 0){
								fos.write(inputbuf, 0, inread);
							}			    			
			    		} catch (IOException e) {
			    			// A partial copy is removed and reported as a data failure.
			    			try {
			    				fos.close();
			    				in.close();
			    			} catch (IOException e2) {
			    			}
			    			f.delete();
			    			notifyListeners(3);
			    			return;
			    		}

		    			try {
							fos.close();
		    			} catch (IOException e) {
		    				
		    			}
			    	} catch (FileNotFoundException e) {
			    		
			    	}
				}

		    	try {
		    		// The resource stream is closed on every iteration, whether or not it was
		    		// copied.
		    		in.close();
		    	} catch (IOException e){
		    		
		    	}
		    }

		    if(NaviKernelLoader.dataFolderName == null)
		    	NaviKernelLoader.dataFolderName = NaviApp.getDataFolderName();
		    
		    // Any file with one of the same names under the SD-card data folder is deleted,
		    // leaving only the copies in the private files directory.
		    String path_to_delete = NaviApp.getSdCardRootDir() + NaviKernelLoader.dataFolderName;
		    for(int i = 0; i < NaviKernelLoader.dataFileNames.length; i++){
		    	File f = new File(path_to_delete + NaviKernelLoader.dataFileNames[i]);
		    	if(f.exists()){
		    		f.delete();
		    	}
		    }
		    
		    // Cleared before the image check so a previous failed load does not leave it set.
		    NaviKernelLoader.missingImages = false;
		    
            try {
				String NaviKernelUrl = null;
            	if (NaviKernelLoader.naviKernel == null) {
					// "current" selects the current registration ID for the URL; the 36x ID is
					// used only in the registration retry below.
					NaviKernelUrl = buildUrl(NaviKernelConf, "current");
	                if (callback != null && NaviKernelLoader.factory == null) {
						// no factory to create the kernel with
						callback.onFactoryUnavailable();
						return;
					}
					// Runs only when no kernel exists yet; an existing kernel is reused unchanged.
					NaviKernelLoader.naviKernel = NaviKernelLoader.factory.createNaviKernel(NaviKernelUrl);
	            }
			} catch (NK_Factory.IncompatibleDataException e) {
				Log.e("NaviKernelConnector", "Load NK failed", e);
				// The data folder is moved back to "/data/" and an empty folder is recreated under
				// the current name. file and file_new are the same path, so mkdir runs after the
				// rename has freed it. The same undo appears in the other failure handlers, except
				// the inconsistent maps one.
				if(NaviKernelLoader.dataFolderRenamed){
					if(NaviKernelLoader.dataFolderName == null){
						NaviKernelLoader.dataFolderName = NaviApp.getDataFolderName();
					}
			        File file = new File(NaviApp.getSdCardRootDir() + NaviKernelLoader.dataFolderName);
			        File file_new = new File(NaviApp.getSdCardRootDir() + NaviKernelLoader.dataFolderName);
			        File to_rename = new File(NaviApp.getSdCardRootDir() + "/data/");
			        boolean old_dir_retval = file.renameTo(to_rename);
			        
			        boolean make_empty = file_new.mkdir();
			        
			        NaviKernelLoader.dataFolderRenamed = false;
				}
				NaviKernelLoader.dataFolderRenamed = false;
				// set the message to display after app startup
				NaviKernelLoader.errorMessage = "NK: data files are incompatible with the maps (different region)";
				
				notifyListeners(3);
				
				return;
			} catch (NK_Factory.InconsistentMapsException e) {
				NaviKernelLoader.errorMessage = "NK: corrupted maps or map release mix";
				// delete the corrupted maps
				NaviApp.deleteRecursively(new File(new StringBuilder(NaviApp.getSdCardRootDir()).append(File.separator).append("map").toString()));		
				notifyListeners(4);
				return;
			} catch (NK_Factory.LackingDataException e) {
				Log.e("NaviKernelConnector", "Load NK failed", e);
				if(NaviKernelLoader.dataFolderRenamed){
					if(NaviKernelLoader.dataFolderName == null){
						NaviKernelLoader.dataFolderName = NaviApp.getDataFolderName();
					}
			        File file = new File(NaviApp.getSdCardRootDir() + NaviKernelLoader.dataFolderName);
			        File file_new = new File(NaviApp.getSdCardRootDir() + NaviKernelLoader.dataFolderName);
			        File to_rename = new File(NaviApp.getSdCardRootDir() + "/data/");
			        boolean old_dir_retval = file.renameTo(to_rename);
			        
			        boolean make_empty = file_new.mkdir();
					
					NaviKernelLoader.dataFolderRenamed = false;
				}
				NaviKernelLoader.dataFolderRenamed = false;
				NaviKernelLoader.errorMessage = "NK: missing data or sound files";
				
				notifyListeners(3);
				
				return;
			} catch (NK_Factory.RegistrationException e) {
				if(NaviKernelLoader.dataFolderRenamed){
					if(NaviKernelLoader.dataFolderName == null){
						NaviKernelLoader.dataFolderName = NaviApp.getDataFolderName();
					}
					File file = new File(NaviApp.getSdCardRootDir() + NaviKernelLoader.dataFolderName);
					File file_new = new File(NaviApp.getSdCardRootDir() + NaviKernelLoader.dataFolderName);
					File to_rename = new File(NaviApp.getSdCardRootDir() + "/data/");
					boolean old_dir_retval = file.renameTo(to_rename);
							
					boolean make_empty = file_new.mkdir();

					NaviKernelLoader.dataFolderRenamed = false;
				}
				
                // Without a callback this is reported as error 2. With a callback, the callback is
                // told and creation is retried once with the 36x registration ID; if the retry
                // succeeds, the run continues to the image check.
                if (callback == null) {
	                notifyListeners(2);
	                return;
                } else {
					callback.onRegistrationError(e.getRC());						
					try {
						String NaviKernelUrl2 = buildUrl(NaviKernelConf, "36x");
						NaviKernelLoader.naviKernel = NaviKernelLoader.factory.createNaviKernel(NaviKernelUrl2);
                	} catch (NK_Factory.RegistrationException e2) {
						try {
							// A second registration failure goes to the callback, which is then
							// dropped and state returns to 0 without notifying listeners. A
							// NullPointerException inside this block is only logged, and the
							// method returns either way.
							callback.onRegistrationRetryFailed(e2.getRC());
							callback = null;
							synchronized (stateLock) {
				                // Start over from zeroth state in case of failure
				                NaviKernelLoader.state = 0;
				            }
                		} catch (NullPointerException e3) {
							Log.e("NaviKernelConnector", "Load NK failed due to thread concurrency issue ");
                		}
						return;
                	} catch (NK_Factory.GenericException e2){
						Log.e("NaviKernelConnector", "Load NK failed", e2);
						notifyListeners(5);
						return;
                	}
                }
			} catch (NK_Factory.LackingMapsException e) {
				Log.e("NaviKernelConnector", "Load NK failed", e);
				if(NaviKernelLoader.dataFolderRenamed){
					if(NaviKernelLoader.dataFolderName == null){
						NaviKernelLoader.dataFolderName = NaviApp.getDataFolderName();
					}
					File file = new File(NaviApp.getSdCardRootDir() + NaviKernelLoader.dataFolderName);
					File file_new = new File(NaviApp.getSdCardRootDir() + NaviKernelLoader.dataFolderName);
					File to_rename = new File(NaviApp.getSdCardRootDir() + "/data/");
					boolean old_dir_retval = file.renameTo(to_rename);
							
					boolean make_empty = file_new.mkdir();

					NaviKernelLoader.dataFolderRenamed = false;
				}
				NaviKernelLoader.errorMessage = "NK: missing activated maps";
				notifyListeners(4);
				return;
			} catch (NK_Factory.GenericException e) {
				Log.e("NaviKernelConnector", "Load NK failed", e);
				if(NaviKernelLoader.dataFolderRenamed){
					if(NaviKernelLoader.dataFolderName == null){
						NaviKernelLoader.dataFolderName = NaviApp.getDataFolderName();
					}
					File file = new File(NaviApp.getSdCardRootDir() + NaviKernelLoader.dataFolderName);
					File file_new = new File(NaviApp.getSdCardRootDir() + NaviKernelLoader.dataFolderName);
					File to_rename = new File(NaviApp.getSdCardRootDir() + "/data/");
					boolean old_dir_retval = file.renameTo(to_rename);
							
					boolean make_empty = file_new.mkdir();

					NaviKernelLoader.dataFolderRenamed = false;
				}
				NaviKernelLoader.errorMessage = "NK generic error: " + e.getMessage();
				notifyListeners(5);
				return;
			}

            // Failed image verification deletes obsolete images and reports error 3 even though
            // the kernel was created; naviKernel stays set.
            if(!ImageManager.verifyImageFiles()){
            	ImageManager.deleteObsoleteImages();
            	missingImages = true;
            	errorMessage = "Missing application images";
				notifyListeners(3);
            } else {
            	if(log_recording_enabled){
					// The log file name is built from the log directory and the preference value;
					// for example "trip1" gives "<logdir>/trip1.nk.log".
					String filename = new StringBuilder(NaviApp.getLogDirectory()).append("/").append(log_filename).append(".nk.log").toString();
					NaviKernelLoader.naviKernel.getDiagnostics().startLogging(NK_LogLevel.LEVEL_DEBUG, filename);
            	}

				// Listeners are notified and the state becomes 2 while stateLock is held, so a
				// listener added meanwhile waits and is then notified directly. Each is told once:
				// a later load has its own listeners.
				synchronized (stateLock) {
					synchronized (listeners) {
						for (NaviKernelListener listener: listeners)
							listener.onReady(naviKernel);
						listeners.clear();
					}

	                // ready: later listeners are notified directly
	                state = 2;
	            }
            }
		}

		/**
		 * Builds the kernel URL from the config path. With a callback it appends "?ID=<id>";
		 * without one, it appends "&XP=<files dir>/feature_list.xml" as well, unless the feature
		 * list is skipped, in which case the bare path is returned.
		 */
		private String buildUrl(String NaviKernelConf, String sdkVersion) {
			String ID_URL = "";
			NaviApp NA = (NaviApp) context.getApplicationContext();
			if(	sdkVersion.equals("36x"))
				ID_URL = NA.getRegistrationId36x();
			else
				ID_URL = NA.getRegistrationIdCurrent();

			if (callback != null) {
				NaviKernelConf = NaviKernelConf + "?ID=" + ID_URL;
			} else if (!NaviApp.isFeatureListSkipped()) {
				NaviKernelConf = NaviKernelConf + "?ID=" + ID_URL + "&XP=" + NaviKernelLoader.context.getFilesDir() + File.separator + "feature_list.xml";
			}
			return NaviKernelConf;
		}

		// error codes: 1 connection, 2 registration, 3 data, 4 maps, 5 generic
		private void notifyListeners(int error) {
			synchronized (listeners) {
				for (NaviKernelListener listener: listeners)
					listener.onError(error);
			}
			
			synchronized (stateLock) {
				// Start over from zeroth state in case of failure
			    NaviKernelLoader.state = 0;
			}
		}
	}

    
    /**
     * Set by setContext and read by the thread and prepareConfigFile without null checks.
     */
    private static Context context = null;
    public static boolean missingImages = false;
    /**
     * Replaced on each load() call and read by the load thread; it is set to null after a failed
     * registration retry.
     */
    private static RegistrationCallback callback;
    private static NK_Factory factory = null;
    private static String dataFolderName = null;
    /**
     * True only while a rename of "/data/" made by the current run may still need undoing.
     */
    private static boolean dataFolderRenamed = false;
    
    /**
     * Target names in the private files directory for the resources in run's array, in the same
     * order; the first three also feed configSections.
     */
    private static String[] dataFileNames = { 
	    									"Advisor.nfs",
	    									"DrawSettings.nfs",
	    									"NaviKernel.nfs",
	    									"Pin.png",
	    									"mmr.json",
	    									"flag_destination.png",
	    									"flag_parking_selected.png",
	    									"flag_departure.png",
	    									"flag_destination_small.png",
	    									"fuel_live_price_background.png",			
			    							"fuel_live_price_pin_up.png",
			    							"fuel_live_price_pin_down.png",
			    							"fuel_live_price_background_border.png"
    									  };

    /**
     * Keys written in the ini, each followed by the path of the dataFileNames entry with the same
     * index (0 to 2).
     */
    private static String[] configSections = { 
    										  "\nAdvisor = ",
											  "\nMapDrawer.Settings = ",
											  "\nNaviKernel = "			
    										 };

    private static NK_INaviKernel naviKernel = null;
    
    /**
     * 0 means idle or last attempt failed, 1 means a load is running, and 2 means the kernel is
     * ready; it is changed while holding stateLock.
     */
    private static int state = 0;
    private static final Object stateLock = new Object();

	private static ArrayList<NaviKernelListener> listeners = new ArrayList<NaviKernelListener>();

	/**
	 * Read by other code after startup; set on the failure paths before listeners are notified.
	 */
	public static String errorMessage = "No error. NK should start just fine..."; 

	/**
	 * Stores the callback for registration issues and starts a new loading thread.
	 * 
	 * @param callback Callback to be notified of registration issues
	 */
    public static void load(RegistrationCallback callback) {
    	// Stored before the thread starts so that run and buildUrl see this callback.
    	NaviKernelLoader.callback = callback;
		// A thread is started whatever the current state. Holding stateLock makes state = 1 land
		// before the thread can set it to 0 or 2.
		synchronized (stateLock) {
			new NaviKernelLoadThread().start();
			state = 1;
		}
    }

	/**
	 * Returns the absolute path of NaviKernelConf.ini, or null when rewriting it failed. An
	 * existing file that passes every check is kept as it is, and its path is returned.
	 */
	public static String prepareConfigFile(){
		boolean success = true;
		
	    if(dataFolderName == null){
	    	dataFolderName = NaviApp.getDataFolderName();
	    }

	    StringBuilder map_drawer_part = new StringBuilder();
	    StringBuilder poi_cats_part = new StringBuilder();
	    map_drawer_part.append	   ("\nBaseStyles = ").append(NaviApp.getSdCardRootDir()).append(NaviKernelLoader.dataFolderName);
	    poi_cats_part.append	   ("\nPoicats = ").append(NaviApp.getSdCardRootDir()).append(NaviKernelLoader.dataFolderName);
		
		WindowManager window_manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		window_manager.getDefaultDisplay().getMetrics(dm);

		// Density picks the drawer and POI category files: 640 dpi and above gives XXXHigh, 480
		// and above gives XXHigh, above 160 gives High, otherwise the plain names. For example,
		// 320 dpi gives MapDrawer_High.nfs and 160 dpi gives MapDrawer.nfs.
		if(dm.densityDpi >= 640/* xxxhigh */){
    		map_drawer_part.append("MapDrawer_XXXHigh").append(".nfs");
    		poi_cats_part.append("Poicats_XXXHigh").append(".nfs");
		} else if(dm.densityDpi >= 480/* xxhigh */){
    		map_drawer_part.append("MapDrawer_XXHigh").append(".nfs");
    		poi_cats_part.append("Poicats_XXHigh").append(".nfs");
		} else if(dm.densityDpi > 160/* high */){
    		map_drawer_part.append("MapDrawer_High").append(".nfs");
    		poi_cats_part.append("Poicats_High").append(".nfs");
		} else /* normal*/{
    		map_drawer_part.append("MapDrawer").append(".nfs");
    		poi_cats_part.append("Poicats").append(".nfs");
		}
		
		map_drawer_part.append("\n").append(poi_cats_part.toString());

		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		
		String ins_version = null;
		try {
			fis = context.openFileInput("NaviKernelConf.ini");
			isr = new InputStreamReader(fis);
			reader = new BufferedReader(isr, 256);
			//try to read ins_version construct
		    try {
                // Only the first line is read; it is compared with the expected version marker
                // below.
                ins_version = reader.readLine();			// ANDROID_INI_VERSION (if updated)
			} catch (IOException e) {}
		} catch (FileNotFoundException e1) {
			
		}
		if(reader != null){
	    	try {
				reader.close();
			} catch (IOException e) {
				
			}
		}		
		SharedPreferences prefs = context.getSharedPreferences("install_preferences", Context.MODE_PRIVATE);
	    // The file is rewritten when the version line differs or is missing, when the SD root
	    // differs from the stored one, or when prefWikipediaChanged is 0 or 1. Values 2 and 3 do
	    // not force a rewrite.
	    if(ins_version == null || !ins_version.equals("ANDROID_INI_VERSION = 1.6.6")
	    		|| !NaviApp.getSdCardRootDir().equals(prefs.getString("sdcard_root_dir", null)) || prefs.getInt("prefWikipediaChanged", 0) == 1 || prefs.getInt("prefWikipediaChanged", 0) == 0){
	    	// Deleting first means that a failed write below leaves no stale config behind.
	    	context.deleteFile("NaviKernelConf.ini");
	    	FileOutputStream fos = null;
	    	InputStream initial_fos = null;
			try {
				fos = context.openFileOutput("NaviKernelConf.ini", Context.MODE_PRIVATE);
				initial_fos = context.getResources().openRawResource(R.raw.navikernelconfbase);
				
				try{
					// The file holds the version line, a General section, the section and path
					// entries, MapRegion, then the bundled base config copied verbatim, and
					// optionally an Overmaps section.
					fos.write("ANDROID_INI_VERSION = 1.6.6".getBytes());
					fos.write("\n\n[General]\nProjectId=Android".getBytes());	
					StringBuilder navi_kernel_conf = new StringBuilder();
					
					StringBuilder maps = new StringBuilder();

					maps.append("\nMapRegion = " + NaviApp.getMapRegion());
					navi_kernel_conf.append("\n\n");

					navi_kernel_conf.append(configSections[0]).append(context.getFilesDir() + File.separator + NaviKernelLoader.dataFileNames[0]);
					navi_kernel_conf.append(configSections[1]).append(context.getFilesDir() + File.separator + NaviKernelLoader.dataFileNames[1]);
					navi_kernel_conf.append(configSections[2]).append(context.getFilesDir() + File.separator + NaviKernelLoader.dataFileNames[2]);

					navi_kernel_conf.append("\nDataPath = ").append(NaviApp.getSdCardRootDir()).append(NaviKernelLoader.dataFolderName)
						 .append("\nExtensionPath = ").append(NaviApp.getSdCardRootDir() + "/poi/")
						 .append("\nMapPath = ").append(NaviApp.getSdCardRootDir() + "/map/")
						 .append("\nSoundPath  = ").append(NaviApp.getSdCardRootDir() + "/sound/")
						 .append(map_drawer_part)
						 .append("\nJunctionView = ").append(NaviApp.getSdCardRootDir()).append(NaviKernelLoader.dataFolderName);
					
					StringBuilder junction_path = new StringBuilder();
					
					String hi_res_file = new StringBuilder().append(NaviApp.getSdCardRootDir()).append(NaviKernelLoader.dataFolderName).append("RealityView_High.nfs").toString();
					// The RealityView file name is appended directly after the JunctionView folder
					// path.
					if (DisplayHelper.isHighResolution(context))
							junction_path.append("RealityView_High.nfs");
					else
						junction_path.append("RealityView.nfs");								
							
					navi_kernel_conf.append(junction_path);
					
					String rootdir = prefs.getString("sdcard_root_dir", null);
					// The root is stored so the next call can detect a changed SD-card root and
					// rewrite the file.
					if (!NaviApp.getSdCardRootDir().equals(rootdir)) {
						prefs.edit().putString("sdcard_root_dir", NaviApp.getSdCardRootDir()).apply();
					}

					fos.write(navi_kernel_conf.toString().getBytes());
					fos.write((maps.toString() + "\n\n").getBytes());
				
					byte[] buf = new byte[1024];
					int cnt = 0;
					while((cnt = initial_fos.read(buf)) > 0){
						fos.write(buf, 0, cnt);
					}
					// A pref value of 1 disables the Wikipedia overlay and moves to 3; a value of
					// 0 moves to 2. Either way, the next call no longer rewrites the file for this
					// reason.
					if(prefs.getInt("prefWikipediaChanged", 0) == 1){
						fos.write("\n\n[Overmaps]\nDisabled=Wikipedia".getBytes());
						prefs.edit().putInt("prefWikipediaChanged", 3).apply();
					} else if(prefs.getInt("prefWikipediaChanged", 0) == 0){
						prefs.edit().putInt("prefWikipediaChanged", 2).apply();
					}
				} catch(IOException e){
					success = false;
				}

			} catch (FileNotFoundException e) {
				success = false;
			}
			// A failed close also counts as failure, because the written file may be incomplete.
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					success = false;
				}
			}
			if(initial_fos != null){
				try {
					initial_fos.close();
				} catch (IOException e) {
					
				}
			}
			
			if(success){
				// Runs only after a complete write; its result decides whether a path or null is
				// returned.
				success = new ConfigUpdater(context).update();
			}
	    }
	    
	    return (success ? context.getFilesDir() + File.separator + "NaviKernelConf.ini" : null);
	}
	
	public static void addListener(NaviKernelListener listener) {
		synchronized (stateLock) {
			// State 0 registers the listener (once: a retry after a failure finds it registered)
			// and starts a load. State 1 only registers it. State 2 calls onReady immediately
			// without storing the listener.
			switch (state) {
			case 0:
				synchronized (listeners) {
					// The duplicate check applies only here; in state 1 a listener added twice is
					// stored twice.
					if (!listeners.contains(listener)) {
						listeners.add(listener);
					}
				}
            	new NaviKernelLoadThread().start();
	            state = 1;
				break;
                
			case 1:
				synchronized (listeners) {
					listeners.add(listener);
	            }
				break;
                
			case 2:
                listener.onReady(naviKernel);
				break;
			}
		}
	}

	public static void resetDataFolder() {
		// The next use reads the folder name again from NaviApp.
		dataFolderName = null;
	}

	/**
	 * Resets the NaviKernel factory and instance by bluntly letting them be garbage collected.
	 */
	public static void reset() {
		// With the factory cleared, the next load binds the service again. Listeners are left
		// registered.
		factory = null;
		naviKernel = null;
		state = 0;
	}



	public static void setContext(Context context) {
		NaviKernelLoader.context = context;
	}

	/**
	 * onError receives codes 1 to 5 as listed at notifyListeners. onReady receives the created
	 * kernel once per load, or at once if the kernel is already ready.
	 */
	public interface NaviKernelListener {
		void onError(int error);
		void onReady(NK_INaviKernel naviKernel);
	}
}

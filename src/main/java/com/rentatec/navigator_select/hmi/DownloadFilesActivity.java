/*
 * Runs the screen that prepares and follows a content download. onCreate first settles where the
 * content should live: it compares free space on internal and external storage with the
 * uncompressed size, asks the user through dialogs, or checks space in the background and offers
 * to move existing content. Only once a location is set does it bind ChromiumService;
 * onServiceConnected hands the service to DownloadManager, which decides whether a download must
 * start. Progress and result broadcasts then drive the progress bar, texts and the final result
 * code. Dialog answers come back through onClick and onActivityResult, and the static downloading
 * and copyFailed flags hold the copy state for all instances.
 */
package com.rentatec.navigator_select.hmi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.service.ChromiumService;
import com.rentatec.navigator_select.service.ChromiumServiceInterface;
import com.rentatec.navigator_select.service.DownloadManager;
import com.rentatec.navigator_select.hmi.mapmanagement.MapManager;
import com.rentatec.navigator_select.util.DeviceInfo;
import com.rentatec.navigator_select.util.DialogFragmentUtil;
import com.rentatec.navigator_select.util.DialogFragmentUtil.CustomDialogFragment;
import com.rentatec.navigator_select.util.NmeaRecorder;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadFilesActivity extends NavigatorBaseActivity implements ServiceConnection {
   /**
    * Assigned and cleared under a lock on ChromiumServiceInterface.class; onActivityResult reads
    * it under the same lock and takes null to mean the service is not bound yet.
    */
   private ChromiumServiceInterface chromiumService;
   private Button cancelButton;
   TextView percentText;
   TextView remainingText;
   ProgressBar progressBar;
   TextView sizeText;
   private DownloadManager downloadManager;
   private NaviApp app;
   /**
    * True when both sizes came from saved state; onServiceConnected then only passes the service
    * to DownloadManager and checks nothing.
    */
   private boolean restoredFromState;
   private ProgressDialog progressDialog;
   /**
    * Set from the launching intent and passed to DownloadManager; finishWithResult uses it to
    * choose between RESULT_CANCELED and RESULT_FIRST_USER.
    */
   private boolean fromDownloadFiles = false;
   /**
    * 1024 * 1024 * 1024 = 1073741824, which still fits in an int; the dialogs divide byte counts
    * by it as floats, so 2147483648 bytes is shown as 2.0.
    */
   private static long BYTES_PER_GB = 1024 * 1024 * 1024;
   public static boolean downloading = false;
   /**
    * Time in milliseconds of the last UI refresh, used by updateProgress to refresh at most once
    * every 500 ms.
    */
   private long lastProgressUpdate = 0;
   /**
    * Both sizes are in bytes: the uncompressed size drives the space checks and the percentage,
    * the compressed size only the "x / y" text.
    */
   long uncompressedSize;
   long compressedSize;
   /**
    * Parent of the public DCIM directory; it stays null when onCreate skips storage selection or
    * no DCIM directory is returned.
    */
   private String internalPath = null;
   private String externalPath = null;
   /**
    * Starts true to match item 0, which StorageChoiceDialog shows as preselected.
    */
   private boolean installToInternal = true;
   /**
    * Static, so one value is shared by all instances; startDownload resets it, copyFiles sets it
    * on an IOException and then stops descending.
    */
   private static boolean copyFailed = false;
   /**
    * Set when the request code 2 result arrives before the service is bound, so onServiceConnected
    * runs the status check instead of showing the info dialog again.
    */
   private boolean serviceDeferred;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.download_maps);
      setToolbarNavigationType(ToolbarNavigation.NONE);
      
      app = (NaviApp) getApplication();
      
      cancelButton = (Button) findViewById(R.id.download_cancel_btn);
      // Cancels the download and finishes at once; disabling the button keeps a second tap from
      // cancelling twice while the activity closes.
      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            downloadManager.cancelDownload();
            finishWithResult();
            cancelButton.setEnabled(false);
         }
      });
      
      percentText = (TextView) findViewById(R.id.download_percent_txt);
      remainingText = (TextView) findViewById(R.id.download_remaining_txt);
      progressBar = (ProgressBar) findViewById(R.id.download_bar);
      sizeText = (TextView) findViewById(R.id.download_size_txt);
      
      if(getIntent().hasExtra("download_files")){
    	  fromDownloadFiles = true;
      }
      
      // Created before the receiver is registered and before any bind, because the cancel button,
      // the receiver's callers and onServiceConnected all use it.
      downloadManager = new DownloadManager(app, fromDownloadFiles);
      // Registered on the application's LocalBroadcastManager; onDestroy unregisters the same
      // receiver object from the same manager.
      LocalBroadcastManager.getInstance(app).registerReceiver(progressReceiver, new IntentFilter("com.rentatec.navigator_select.action.download"));
      
      // Both saved sizes present means the activity is being recreated, so storage selection is
      // skipped and the service is bound right away.
      if(savedInstanceState!=null && 
    		  savedInstanceState.containsKey("total_size_uncompressed") && 
    		  savedInstanceState.containsKey("total_size_compressed")){
    	  restoredFromState = true;
    	  compressedSize = savedInstanceState.getLong("total_size_compressed");
    	  uncompressedSize = savedInstanceState.getLong("total_size_uncompressed");
    	  bindService(new Intent(this, ChromiumService.class), this, Context.BIND_AUTO_CREATE);
    	  return;
      }
      
      uncompressedSize = downloadManager.getUncompressedSize();
      compressedSize = downloadManager.getCompressedSize();
      // A missing content directory leads to storage selection; an existing one is only checked
      // for enough free space.
      File rentatecContentDir = new File(NaviApp.getContentPath());
      externalPath = StorageUtils.findExternalStorage(this);
      if(!rentatecContentDir.exists()){
         File internalDcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

         if (internalDcimDir != null) { 
            // For a DCIM directory such as /storage/emulated/0/DCIM this gives
            // /storage/emulated/0.
            internalPath = internalDcimDir.getParentFile().getPath();
         }
         // Without external storage no choice is offered and control falls through to the bind
         // below with the current content path.
         if (externalPath != null) {
            long availableSizeExternal = StorageUtils.getAvailableSize(externalPath);
            long availableSizeInternal = StorageUtils.getAvailableSize(internalPath);
            // Example: 3 GB needed, 5 GB internal and 2 GB external free gives true and false, so
            // the else branch chooses internal storage and falls through to bind.
            boolean enoughSpaceOnInternal = availableSizeInternal >= uncompressedSize;
            boolean enoughSpaceOnExternal = availableSizeExternal >= uncompressedSize;
            // Invalid content takes precedence over the space results; the "invalid_content"
            // branch of onClick continues from the user's answer.
            if(NaviApp.isContentInvalid()) {
               showInvalidContentDialog(uncompressedSize, availableSizeExternal, availableSizeInternal);
               return;
            } else {
               // Both fit, so the user chooses; the bind then happens in onClick, which is why
               // this returns.
               if(enoughSpaceOnInternal && enoughSpaceOnExternal) {
                  showStorageChoice(availableSizeInternal, availableSizeExternal);
                  return;
               } else if(!enoughSpaceOnInternal && !enoughSpaceOnExternal){
                  // Neither fits: the quit message ends the flow here without binding.
                  NaviApp.showMessageDialog(this, getResources().getString(R.string.TXT_NOT_ENOUGH_SPACE_ON_SD, Formatter.formatFileSize(this, uncompressedSize)), 
                        getResources().getString(R.string.TXT_BTN_QUIT), 1);
                  return;
               } else {
                  chooseStoragePath(enoughSpaceOnInternal);
               } 
            }
         }
      } else if(uncompressedSize > StorageUtils.getAvailableSize(NaviApp.getContentPath())){
         progressDialog = ProgressDialog.show(this, "", getString(R.string.TXT_PLEASE_WAIT), true);
         StorageUtils.SizeCheckTask sizeCheckTask = new StorageUtils.SizeCheckTask(this, messageHandler);
         sizeCheckTask.execute(uncompressedSize);
         return;
      }
      // Reached only when the storage location needs no more input from the user.
      bindService(new Intent(this, ChromiumService.class), this, Context.BIND_AUTO_CREATE);
   }
   
   @Override
   protected void onDestroy() {    
      // The activity may close before any bind happened, and unbinding a connection that was never
      // bound throws, so the error is only logged.
      try {
         unbindService(this);
      } catch (Exception e) {
         Log.e("DownloadFilesActivity", e.getMessage(), e);
      }   
      dismissProgressDialog();
      LocalBroadcastManager.getInstance(app).unregisterReceiver(progressReceiver);
      super.onDestroy();
   }
   
   @Override
   protected void onSaveInstanceState(Bundle outState) {    
      super.onSaveInstanceState(outState);
      // Only the two sizes are saved; their presence is what onCreate reads as restoredFromState.
      outState.putLong("total_size_compressed", compressedSize);
      outState.putLong("total_size_uncompressed", uncompressedSize);
   }
   
   @Override
   protected void onPause() {
      super.onPause();
      // NMEA recording is stopped while the screen is paused and restarted in onResume, both only
      // while GPS is active.
      if (NmeaRecorder.recording && app.isGpsActive()) {
         app.getNmeaRecorder().stop();
      }
   }
   
   @Override
   protected void onResume() {
      super.onResume();
      if (!NmeaRecorder.recording && app.isGpsActive()) {
         app.getNmeaRecorder().start();
      }
   }
   
   /**
    * Receives answers from the dialogs shown by tag; unknown tags go to the base class.
    */
   @Override
   public void onClick(String dialogTag, int item, Bundle data) {
      if("invalid_content".equals(dialogTag)){
         // The sizes come from the Bundle built in showInvalidContentDialog, as onCreate kept them
         // only in local variables.
         boolean enoughSpaceOnInternal = data.getLong("internal_available_size")>=data.getLong("total_uncompressed_size");
         boolean enoughSpaceOnExternal = data.getLong("external_available_size")>=data.getLong("total_uncompressed_size"); 
         if(!enoughSpaceOnExternal && !enoughSpaceOnInternal){// No space anywhere
            setResult(Activity.RESULT_CANCELED);
            finish();
         } else if(enoughSpaceOnExternal && enoughSpaceOnInternal){ // enough space on both storage media
            showStorageChoice(data.getLong("internal_available_size"), data.getLong("external_available_size"));
         } else {
            // Exactly one medium has room, so it is chosen without asking and the service is
            // bound.
            chooseStoragePath(enoughSpaceOnInternal);
            bindService(new Intent(this, ChromiumService.class), this, Context.BIND_AUTO_CREATE);
         }
      } else if("content_selection".equals(dialogTag)){
         // Items 0 and 1 follow the option order in StorageChoiceDialog and only record the
         // selection; any other item value applies the last selection and binds.
         switch (item) {
         case 0:
            installToInternal = true;
            break;
         case 1:
            installToInternal = false;
            break;
         default:
            chooseStoragePath(installToInternal);
            bindService(new Intent(this, ChromiumService.class), this, Context.BIND_AUTO_CREATE);
         }
      } else {
         super.onClick(dialogTag, item, data);
      }
   }
   
   /**
    * Lists internal then external storage with their free space in GB, preselects item 0 and
    * closes through its OK button.
    */
   public static final class StorageChoiceDialog extends CustomDialogFragment{
      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         // Float division keeps fractions: 5368709120 bytes available becomes 5.0.
         CharSequence[] options = {getString(R.string.RR_INTERNAL_STORAGE, (float)getArguments().getLong("internal_available_size")/BYTES_PER_GB), 
               getString(R.string.RR_EXTERNAL_STORAGE, (float)getArguments().getLong("external_available_size")/BYTES_PER_GB)}; 
         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
         alertDialogBuilder.setTitle(R.string.RR_CHOOSE_STORAGE);
         alertDialogBuilder.setSingleChoiceItems(options, 0, this);
         alertDialogBuilder.setNegativeButton(R.string.TXT_BTN_OK, this);
         return alertDialogBuilder.create();
      }
   }
   
   /**
    * Picks its message by which media have room, with the same comparisons the "invalid_content"
    * branch of onClick uses on the same argument keys.
    */
   public static final class SpaceWarningDialog extends CustomDialogFragment{
      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         super.onCreateDialog(savedInstanceState);
         boolean enoughSpaceOnInternal = getArguments().getLong("internal_available_size")>=getArguments().getLong("total_uncompressed_size");
         boolean enoughSpaceOnExternal = getArguments().getLong("external_available_size")>=getArguments().getLong("total_uncompressed_size");    
         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
         float spaceInGB = (float)getArguments().getLong("total_uncompressed_size")/BYTES_PER_GB;
         if(enoughSpaceOnInternal && enoughSpaceOnExternal) {
            builder.setMessage(getString(R.string.TXT_ENOUGH_SPACE_ON_BOTH));
         } else if(enoughSpaceOnInternal) {
            builder.setMessage(getString(R.string.TXT_ENOUGH_SPACE_ON_INTERNAL, spaceInGB));
         } else if(enoughSpaceOnExternal) {
            builder.setMessage(getString(R.string.TXT_ENOUGH_SPACE_ON_SD));
         } else {
            builder.setMessage(getString(R.string.TXT_NOT_ENOUGH_SPACE, spaceInGB));
         }
         // The button reads as quit only when neither medium has room, matching the branch of
         // onClick that cancels.
         builder.setNeutralButton(!enoughSpaceOnExternal && !enoughSpaceOnInternal ? R.string.TXT_QUIT_APPLICATION : R.string.TXT_SYSTEM_BTN_FRESHUPDATE_CONTINUE, this);
         return builder.create();
      }
   }
   
   /**
    * Moves existing content to pathToSave on a worker thread, then binds the service; both static
    * flags are reset first so an earlier failure does not stop this copy.
    */
   public final void startDownload(final String pathToSave){
      this.downloading = true;
      this.copyFailed = false;
      // Copying a whole content tree can take long, so it runs off the UI thread and reaches views
      // only through runOnUiThread.
      Thread copyTask = new Thread() {
         @Override
         public void run() {
            try{
               File source = new File(NaviApp.getContentPath());
               copyFiles(source, pathToSave);
               // The source is deleted only after a complete copy. On failure the partial copy
               // under pathToSave/Rentatec is removed instead.
               if(!copyFailed){
                  NaviApp.deleteRecursively(source);
               } else {
                  downloading = false;
                  NaviApp.deleteRecursively(new File(pathToSave + File.separator + "Rentatec"));
               }
            } catch (Exception e) {
               copyFailed = true;
               downloading = false;
               runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     if(progressDialog!=null){
                        progressDialog.dismiss();
                     }
                     NaviApp.showMessageDialog(DownloadFilesActivity.this, getResources().getString(R.string.TXT_ERROR), getResources().getString(R.string.TXT_BTN_QUIT), 1);
                  }
               });
               setResult(Activity.RESULT_CANCELED);
               finish();
               return;
            }
            
            // The wait dialog is closed both after a full copy and after a failed one.
            runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  if(progressDialog!=null){
                     progressDialog.dismiss();
                  }
               }
            });
            if(!copyFailed){
               // The content path moves to the new location before binding, and the bind leads to
               // onServiceConnected and the download check.
               NaviApp.setContentPath(pathToSave);
               bindService(new Intent(DownloadFilesActivity.this, ChromiumService.class), 
                     DownloadFilesActivity.this, Context.BIND_AUTO_CREATE);
            } else {
               // On a failed copy copyFiles has already shown the error, so only the result is set
               // here.
               setResult(Activity.RESULT_CANCELED);
            }
         }
      };
      copyTask.start();
   }
   
   @Override
   public void onConfigurationChanged(Configuration c){
      super.onConfigurationChanged(c);
   }
   
   @Override
   public void onServiceConnected(ComponentName name, IBinder service) {
      // The lock pairs with the null checks in onActivityResult so they see either the old or the
      // new service value.
      synchronized (ChromiumServiceInterface.class) {
         this.chromiumService = ChromiumServiceInterface.ChromiumRemoteStub.asInterface(service);
      }
      // DownloadManager must hold the service before checkDownloadStatus calls startIfNeeded.
      downloadManager.setService(chromiumService);
      
      if (!restoredFromState) {
         // While maps are pending, the info dialog is shown first; its last argument, 2, is the
         // request code onActivityResult answers by checking the download status.
         if (MapManager.getInstance().getPendingCount() != 0 && !serviceDeferred) {
            NaviApp.showMessageDialog(DownloadFilesActivity.this, R.string.TXT_DOWNLOAD_MAPS_INFOSCREEN, R.string.TXT_BTN_OK, 2);
         } else {
            // Clearing the flag lets a later reconnect show the info dialog again.
            serviceDeferred = false;
            try {
               checkDownloadStatus();
            } catch (RemoteException e) {
               Log.e("DownloadFilesActivity", "ChromiumService error", e);
               // A failing remote call ends the screen with RESULT_FIRST_USER.
               setResult(Activity.RESULT_FIRST_USER);
               finish();
            }
         }
      }
   }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent msg) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         // Back is consumed, so the user leaves only through the cancel button or the dialogs.
         return true; // Disable the back button
      }
      return super.onKeyDown(keyCode, msg);
   }
   
   @Override
   public void onServiceDisconnected(ComponentName name) {
      // Null makes the result handlers in onActivityResult defer or skip the status check until
      // the service is bound again.
      this.chromiumService = null;
   }
   
   @Override
   protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
      if (requestCode == 2) {
         synchronized (ChromiumServiceInterface.class) {
            // Service not bound yet: the flag tells onServiceConnected to run the check once it
            // connects.
            if (this.chromiumService == null) {
               this.serviceDeferred = true;
               return;
            }
         }
         try {
            checkDownloadStatus();
         } catch (RemoteException e) {
            Log.e("DownloadFilesActivity", "ChromiumService error", e);
            setResult(Activity.RESULT_FIRST_USER);
            finish();
         }
      } else if (requestCode == 0
            || requestCode == 1
            || (requestCode == 3000 && resultCode == 302)) {
         setResult(Activity.RESULT_CANCELED);
         finish();
      } else if (requestCode == 3000 && resultCode == 301) {
         // For these package names a retry goes ahead only on an active network that is not mobile
         // data.
         if(NaviApp.getAppPackageName().equals("com.rentatec.navigator_select") || NaviApp.getAppPackageName().equals("com.rentatec.navigator_checkout_eu40")||NaviApp.getAppPackageName().equals("com.rentatec.navigator_amazon_eu40")||NaviApp.getAppPackageName().equals("com.rentatec.navigator_checkout_dach")){
            ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            if(activeInfo!=null && activeInfo.getType() != ConnectivityManager.TYPE_MOBILE){
                synchronized (ChromiumServiceInterface.class) {
                    // Unlike request code 2, an unbound service here leaves nothing deferred.
                    if (this.chromiumService == null) {
                       return;
                    }
                 }
                 try {
                    checkDownloadStatus();
                 } catch (RemoteException e) {
                    Log.e("DownloadFilesActivity", "ChromiumService error", e);
                    setResult(Activity.RESULT_FIRST_USER);
                    finish();
                 }
            } else {
                // Without a suitable network the same confirm dialog is shown again with 301 and
                // 302, so the user retries until a network fits or cancels.
                NaviApp.showConfirmDialog(this, getString(R.string.TXT_NO_WIFI_WARNING_MESSAGE), getResources().getString(R.string.TXT_RETRY), 301, getResources().getString(R.string.TXT_BTN_CANCEL), 302, 3000);
            }
         }else{
                // Other packages retry whatever the network type.
                synchronized (ChromiumServiceInterface.class) {
                   if (this.chromiumService == null) {
                      return;
                   }
                }
                try {
                   checkDownloadStatus();
                } catch (RemoteException e) {
                   Log.e("DownloadFilesActivity", "ChromiumService error", e);
                   setResult(Activity.RESULT_FIRST_USER);
                   finish();
                }
         }
      }
   }
   
   private void checkDownloadStatus() throws RemoteException {
      // False from startIfNeeded means no download was started, so the screen closes with the
      // result finishWithResult chooses.
      if(!downloadManager.startIfNeeded()){
         finishWithResult();
      }
   }
   
   private void finishWithResult(){
      if(fromDownloadFiles){
         setResult(Activity.RESULT_CANCELED);
         finish();
      } else {
         setResult(Activity.RESULT_FIRST_USER);
         finish();
      }
   }
   
   /**
    * Broadcasts with a "result" extra report a status, the rest report progress; result 100
    * finishes with RESULT_OK only when download_finished is true.
    */
   private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent.hasExtra("result")) {
            int mRet = intent.getIntExtra("result", 0);
            if (mRet == 100) {
               if (intent.getBooleanExtra("download_finished", false)) {
                  DownloadFilesActivity.this.setResult(Activity.RESULT_OK);
                  DownloadFilesActivity.this.finish();
               }
            } else if(mRet == -5){
               // -5 and -2 get their own messages, and -2 offers a retry through 301 and 302 with
               // request code 3000; any other result shows the failure message with a quit button.
               NaviApp.showMessageDialog(DownloadFilesActivity.this, R.string.TXT_INSERT_SDCARD, R.string.TXT_BTN_OK, 0);
            }else if(mRet == -2){
               NaviApp.showConfirmDialog(DownloadFilesActivity.this, 
                     getString(R.string.TXT_ALERT_NO_NETWORK), getResources().getString(R.string.TXT_RETRY), 301, getResources().getString(R.string.TXT_BTN_CANCEL), 302, 3000);
            } else {
               NaviApp.showMessageDialog(DownloadFilesActivity.this, R.string.TXT_DOWNLOAD_NOTIFICATION_FAILED, R.string.TXT_BTN_QUIT, 0);
            }
         } else {
            // Missing extras count as 0, so a broadcast without sizes shows 0 % and an unknown
            // remaining time.
            updateProgress(intent.getLongExtra("download_size", 0),intent.getLongExtra("skipped_size", 0),intent.getLongExtra("elapsed_time", 0));
         }
      }
   };
   
   /**
    * Example: 1000 MB total, 300 MB downloaded, 200 MB skipped after 60000 ms gives 50 %, 5 MB/s,
    * 100 s remaining and about 2 minutes shown.
    */
   final void updateProgress(long downloaded,long skipped, long elapsedTimeMs) {
      long expandedSize = downloaded + skipped;
      // If uncompressedSize is 0 the float division gives Infinity, clamped to 100, or NaN when
      // nothing has been counted, which casts to 0.
      float percents = (float) expandedSize / uncompressedSize * 100f;
      if (percents > 100f) {
         percents = 100f;
      }
      
      // Whole seconds; under one second the speed stays -1 and the remaining time is shown as
      // unknown.
      long elapsedTime = elapsedTimeMs / 1000;
      long averageSpeed;
      if (elapsedTime > 0) {
         // Speed uses only downloaded bytes, while skipped bytes still count toward progress and
         // shorten the remaining time.
         averageSpeed = downloaded / elapsedTime;
      } else {
         averageSpeed = -1;
      }
      
      long remainingTime;
      if (averageSpeed > 0) {
         // If the counted bytes exceed the total, the result is negative and the text below shows
         // the time as unknown.
         remainingTime = ((uncompressedSize - expandedSize) / averageSpeed);
      } else {
         remainingTime = -1;
      }
      
      // Values are computed for every broadcast, but the views change at most once every 500 ms.
      if((lastProgressUpdate+500)<=System.currentTimeMillis()){
         lastProgressUpdate = System.currentTimeMillis();
         
         progressBar.setProgress((int) percents);
         percentText.setText((int) percents + " %");
         // The downloaded part is shown as the same share of the compressed size: 50 % of 800 MB
         // shows 400 MB / 800 MB.
         sizeText.setText(
               Formatter.formatFileSize(this,(long)(percents*compressedSize/100))+" / "+Formatter.formatFileSize(this,compressedSize));
         if ((skipped+downloaded) > 0 && remainingTime >= 0) {
            // Under 30 seconds shows 0 minutes; otherwise minutes are rounded, so 100 s shows 2.
            if(remainingTime<30){
               remainingText.setText(getResources().getString(R.string.TXT_DOWNLOAD_REMAINING, 0));
            } else {
               remainingText.setText(getResources().getString(R.string.TXT_DOWNLOAD_REMAINING, Math.round(remainingTime / 60f)));
            }
         } else {
            remainingText.setText(R.string.TXT_DOWNLOAD_REMAINING_UNKNOWN);
         }
      }
   }
   
   /**
    * Recursively copies source into newPath under the same name: files through a 4 KB buffer,
    * directories by creating them and copying each child into them, stopping once copyFailed is
    * set.
    */
   private void copyFiles(File source, String newPath){
      if(!copyFailed){
         if(source.isFile()){
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
               in = new FileInputStream(source.getPath());
               out = new FileOutputStream(newPath+File.separatorChar+source.getName());
               byte buf[]=new byte[1024*4];
               int len;
               while((len=in.read(buf))!=-1){
                  out.write(buf,0,len);
               }
               in.close();
               out.close();
            } catch (IOException e) {
               copyFailed = true;
               downloading = false;
               runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     NaviApp.showMessageDialog(DownloadFilesActivity.this, getResources().getString(R.string.TXT_ERROR), getResources().getString(R.string.TXT_BTN_QUIT), 1);
                  }
               });
            } finally {
               // The finally block also closes streams on the failure path, where the explicit
               // close calls are skipped.
               closeQuietly(in);
               closeQuietly(out);
            }
         } else {
            File currentDir = new File(newPath+File.separatorChar+source.getName());
            // If the directory cannot be created, opening the output streams of its files fails
            // and sets copyFailed.
            currentDir.mkdir();
            File files[] = source.listFiles();
            if(files!=null){
               for(int i=0; i<files.length && !copyFailed; i++){
                  copyFiles(files[i], newPath+File.separatorChar+source.getName());
               }
            }
         }
      }
   }
   
   /**
    * Close errors are logged rather than thrown, so a cleanup in finally cannot hide the error
    * that came before it.
    */
   private static void closeQuietly(Closeable c){
      if(c!=null){
         try {
            c.close();
         } catch (IOException e) {
            Log.e("DownloadFilesActivity", "close failed", e);
         }
      }
   }
   
   /**
    * Parameters come in the order total, external, internal; the Bundle keys are what
    * SpaceWarningDialog and onClick read back.
    */
   private void showInvalidContentDialog(long totalUncompressedSize, long totalSizeExternal, long totalSizeInternal){
      Bundle b = new Bundle();
      b.putLong("internal_available_size", totalSizeInternal);
      b.putLong("external_available_size", totalSizeExternal);
      b.putLong("total_uncompressed_size", totalUncompressedSize);
      
      CustomDialogFragment invalidContentDialog = (CustomDialogFragment) new SpaceWarningDialog();
      invalidContentDialog.setArguments(b);
      // Not cancelable, so the user must answer and the flow goes on in onClick.
      invalidContentDialog.setCancelable(false);
      DialogFragmentUtil.showDialog(getSupportFragmentManager(), invalidContentDialog, "invalid_content");
   }
   
   private void dismissProgressDialog(){
      // Clearing the field after dismissing turns later calls into no-ops.
      if(progressDialog!=null && progressDialog.isShowing()){
         progressDialog.dismiss();
         progressDialog = null;
      }
   }
   
   private void chooseStoragePath(boolean installOnInternal){
      String pathToSave;
      if(installOnInternal){
         pathToSave = internalPath; 
      } else if(DeviceInfo.sdkInt>=Build.VERSION_CODES.KITKAT){
         pathToSave = StorageUtils.resolveStoragePath(this, externalPath);
      } else {
         pathToSave = externalPath;
      }
      // A substring test: a current path of /storage/sd/Rentatec contains /storage/sd, so the
      // content path stays as it is.
      if(!NaviApp.getContentPath().contains(pathToSave)){
         NaviApp.setContentPath(pathToSave);
      }
   }
   
   private void showStorageChoice(long internalSpace, long externalSpace){
      Bundle b = new Bundle();
      b.putLong("internal_available_size", internalSpace);
      b.putLong("external_available_size", externalSpace);
      CustomDialogFragment dialog = new StorageChoiceDialog();
      dialog.setArguments(b);
      dialog.setCancelable(false);
      DialogFragmentUtil.showDialog(getSupportFragmentManager(), dialog, "content_selection");
   }
   
   /**
    * Gets the SizeCheckTask outcome on the thread that created the activity and first closes the
    * wait dialog from onCreate.
    */
   private final Handler messageHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         dismissProgressDialog();
         switch(msg.what){
         case 0: // ask whether the content should be moved to the given path
            final String path = (String) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(DownloadFilesActivity.this);
            builder.setMessage(R.string.TXT_MOVE_CONTENT);
            builder.setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        // A new wait dialog covers the copy; the copy thread in startDownload
                        // closes it.
                        progressDialog = ProgressDialog.show(DownloadFilesActivity.this, "", getString(R.string.TXT_PLEASE_WAIT), true);
                     }
                  });
                  startDownload(path);
               }
            });
            builder.setNegativeButton(R.string.TXT_NO, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  // Declining the move leaves too little space, so only the quit message is left;
                  // its last argument, 1, is a value onActivityResult handles by cancelling.
                  NaviApp.showMessageDialog(DownloadFilesActivity.this, getResources().getString(R.string.TXT_NOT_ENOUGH_SPACE_ON_SD, Formatter.formatFileSize(DownloadFilesActivity.this, uncompressedSize)), getResources().getString(R.string.TXT_BTN_QUIT), 1);
               }
            });
            builder.show();
            break;
         case 1: // not enough space on sd card: show dialog
            // The two messages differ only in whether any external storage is present.
            if(StorageUtils.findExternalStorage(DownloadFilesActivity.this)==null){
               NaviApp.showMessageDialog(DownloadFilesActivity.this, getResources().getString(R.string.TXT_ERROR_NO_SPACE_ON_INTERNAL_SD, Formatter.formatFileSize(DownloadFilesActivity.this, uncompressedSize)), getResources().getString(R.string.TXT_BTN_QUIT), 1);
            } else {
               NaviApp.showMessageDialog(DownloadFilesActivity.this, getResources().getString(R.string.TXT_NOT_ENOUGH_SPACE_ON_SD, Formatter.formatFileSize(DownloadFilesActivity.this, uncompressedSize)), getResources().getString(R.string.TXT_BTN_QUIT), 1);
            }
            break;
         }
      }
   };
}

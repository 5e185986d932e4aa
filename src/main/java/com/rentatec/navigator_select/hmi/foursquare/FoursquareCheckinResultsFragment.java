/*
 * Checks in to a Foursquare venue for the Place given in the fragment arguments, then draws the
 * server's response (message, mayorship, leaderboard, scores, badge, insights, special offer) into
 * the results layout. onActivityCreated reads the arguments and calls checkin, which either raises
 * an AUTH error or restarts a loader whose CheckinLoader posts the check-in off the main thread.
 * onLoadFinished either stores the JSON in mResults or sends an ErrorCode through the Handler; if
 * the fragment is not resumed, the error is held in mErrorCode until onResume. loadCheckinData
 * draws only when the fragment is resumed and has results; on its first pass it collects image
 * URLs and starts ImageLoaderTask, which fills the shared mImageCache and calls loadCheckinData
 * again after each download so the icons appear. A positive click on the error dialog leads to a
 * privacy dialog whose positive answer opens a login activity, and that activity's result runs
 * checkin again.
 */
package com.rentatec.navigator_select.hmi.foursquare;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.foursquare.SocialErrorFragment.ErrorCode;
import com.rentatec.navigator_select.hmi.foursquare.exceptions.FoursquareException;
import com.rentatec.navigator_select.hmi.foursquare.attributes.CategoryAttrs;
import com.rentatec.navigator_select.hmi.foursquare.location.Place;
import com.rentatec.navigator_select.hmi.foursquare.location.Place.PlaceType;
import com.rentatec.navigator_select.util.DialogFragmentUtil;
import com.rentatec.navigator_select.util.DialogFragmentUtil.DialogListener;
import com.rentatec.navigator_select.util.DeviceCapabilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One retained instance gets Handler messages, loader results and clicks from both dialogs: the
 * error dialog through DialogInterface, and the privacy dialog through DialogListener, told apart
 * by tag.
 */
public class FoursquareCheckinResultsFragment extends Fragment implements
    DialogInterface.OnClickListener,
    Handler.Callback,
    LoaderManager.LoaderCallbacks<JSONObject>,
    DialogListener {
  
  /**
   * Argument keys read in onActivityCreated. When SHARE_PUBLIC is absent it counts as true, and
   * CheckinLoader turns that into a public share scope.
   */
  public static final String STATUS_MESSAGE = "checkin.status_message";
  public static final String SHARE_PUBLIC = "checkin.share_public";
  
  /**
   * The only msg.what value handleMessage claims; any other message returns false so the Handler
   * can fall back.
   */
  private final static int MESSAGE_ERROR = 1;
  /**
   * Request code for SocialLoginActivity. onActivityResult retries the check-in on this code
   * whatever the result code is.
   */
  private final static int FOURSQUARE_LOGIN_REQ_CODE = 16;
  /**
   * Tag of the privacy dialog, matched in onClick(String, int, Bundle) to tell its buttons from
   * those of other dialogs.
   */
  private final static String TAG_FOURSQUARE_PRIVACY = "foursquarePrivacy";
  
  /**
   * White is used only until onCreateView replaces it with the accent color. It ends up inside the
   * HTML anchor style of the special-offer link.
   */
  private static String LINK_COLOR = "#FFFFFF";
  
  private ProgressBar mProgressBar;
  /**
   * Built in onActivityCreated with this fragment as its Callback, so sent error messages reach
   * handleMessage on the thread that created the Handler.
   */
  private Handler mErrorHandler;
  private Place mPlace;
  private String mStatusMessage;
  private boolean mSharePublic;
  /**
   * Stays null until a load succeeds; loadCheckinData does nothing while it is null.
   */
  private JSONObject mResults;
  /**
   * Holds an ErrorCode that arrived while the fragment was not resumed. onResume sends it through
   * mErrorHandler and clears it, so each error is shown once.
   */
  private Object mErrorCode;
  /**
   * Because the instance is retained, this flag outlives activity recreation, so a rotated
   * activity does not post a second check-in.
   */
  private boolean mCheckinStarted;
  /**
   * Switches loadCheckinData from collecting URLs to reading mImageCache. It is set only once, so
   * the download task starts at most once per instance.
   */
  private boolean mImageLoaderStarted;
  private ImageLoaderTask mImageLoaderTask;
  /**
   * Keyed by image URL. The download thread writes it and the UI thread reads it, so every access
   * locks on the map itself.
   */
  private HashMap<String, Drawable> mImageCache;
  
  @Override
  public boolean handleMessage(Message msg) {
    // Only MESSAGE_ERROR is handled: it opens SocialErrorFragment for the ErrorCode carried in
    // msg.obj.
    boolean handled = true;
    switch(msg.what) {
      case MESSAGE_ERROR:
        ErrorCode e = (ErrorCode)msg.obj;
        SocialErrorFragment fragment = new SocialErrorFragment();
        Bundle args = new Bundle();
        // The error goes in as its ordinal, so reordering the ErrorCode constants changes which
        // value the dialog gets.
        args.putInt("error_code", e.ordinal());
        fragment.setArguments(args);
        // The dialog's positive button calls back into onClick(DialogInterface, int) below.
        fragment.setPositiveClickListener(this);
        DialogFragmentUtil.showDialog(getActivity().getSupportFragmentManager(), fragment, null);
        break;
      default: handled = false; break;
    }
    return handled;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    
    // Keeps the fields (results, cache, flags, download task) across activity recreation. The null
    // check on the cache and the mCheckinStarted guard depend on this.
    setRetainInstance(true);
    
    // A retained instance already has its cache after recreation, so a new map is made only the
    // first time.
    if (mImageCache == null)
      mImageCache = new HashMap<String, Drawable>();
    
    // The arguments and Handler are set up again on every call, so mErrorHandler always calls back
    // into this live instance.
    mPlace = (Place)getArguments().getParcelable("com.garmin.android.location.Place");
    mStatusMessage = getArguments().getString(STATUS_MESSAGE);
    mSharePublic = getArguments().getBoolean(SHARE_PUBLIC, true);
    mErrorHandler = new Handler(this);
    
    // Starts the check-in once per instance; later calls after recreation only rebuild the state
    // above.
    if (!mCheckinStarted) {
      checkin();
      mCheckinStarted = true;
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Canceled logins also land here. checkin checks authorization again, so a canceled login
    // brings back the AUTH error, at once if resumed or on the next onResume.
    if (requestCode == FOURSQUARE_LOGIN_REQ_CODE) {
      checkin();
    }
    
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    getActivity().getApplication();
    // For FOURSQUARE places this closes the error dialog and shows the privacy dialog, whose
    // buttons come back to onClick(String, int, Bundle) under TAG_FOURSQUARE_PRIVACY.
    if (mPlace.getType() == PlaceType.FOURSQUARE) {
      dialog.dismiss();
      DialogFragment privacyFragment = DialogFragmentUtil.createDialogWithNeutralResCancelable(getActivity(), 
    		  DialogFragmentUtil.defaultResId, 
              R.string.TXT_FOURSQUARE_PRIVACY, 
              R.string.TXT_SYSTEM_BTN_FRESHUPDATE_CONTINUE, 
              R.string.TXT_ABORT, 
              false);
      DialogFragmentUtil.showDialog(getActivity().getSupportFragmentManager(),
    		  privacyFragment,
    		  TAG_FOURSQUARE_PRIVACY);
    } 
  }

  @Override
  public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
    // The loader takes the place, message and share flag as they are now. AsyncTaskLoader's
    // default onStartLoading does nothing, so forceLoad here is what starts loadInBackground.
    CheckinLoader loader = new CheckinLoader(getActivity(), mPlace, mStatusMessage, mSharePublic);
    loader.forceLoad();
    return loader;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
	// Drops the alpha byte of the accent color for the HTML link, e.g. 0xFFE91E63 becomes
	// "#e91e63". The field is static, so all instances share the last value written.
	LINK_COLOR = String.format("#%06x", getResources().getColor(R.color.color_accent) & 0x00FFFFFF);
	  
    // The spinner stays visible until loadCheckinData first runs with results.
    View result = inflater.inflate(R.layout.checkin_results, null);
    
    mProgressBar = (ProgressBar)result.findViewById(R.id.progress);
    mProgressBar.setVisibility(View.VISIBLE);
    
    return result;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Since the instance is retained, this runs only when the fragment is really destroyed, not on
    // rotation, so downloads go on across configuration changes.
    if (mImageLoaderTask != null)
      mImageLoaderTask.cancel(true);
  }

  @Override
  public void onLoaderReset(Loader<JSONObject> arg0) {}

  @Override
  public void onLoadFinished(Loader<JSONObject> loader, JSONObject results) {
    // Null results from a CheckinLoader mean fetchCheckin failed and stored the reason, which
    // getError returns.
    if (results == null && loader instanceof CheckinLoader) {
      ErrorCode errorCode = ((CheckinLoader)loader).getError();
      // Dialogs are shown only while resumed; otherwise the code waits in mErrorCode for onResume.
      if (isResumed())
        mErrorHandler.obtainMessage(MESSAGE_ERROR, errorCode).sendToTarget();
      else
        mErrorCode = errorCode;
    }
    else {
      // On success the place is attached to the activity result with RESULT_OK, so the caller
      // learns of the check-in even before anything is drawn.
      mResults = results;
      Intent intent = new Intent();
      mPlace.attachToIntent(intent);
      getActivity().setResult(Activity.RESULT_OK, intent);
      // Draws now if resumed; otherwise onResume will draw.
      loadCheckinData();
    }
  }
  
  @Override
  public void onResume() {
    super.onResume();
    
    // After recreation the retained results are drawn into the new views here. This also covers
    // results that arrived while paused.
    loadCheckinData();
    
    // Sends the error held while not resumed, then clears it so it shows only once.
    if (mErrorCode != null) {
      mErrorHandler.obtainMessage(MESSAGE_ERROR, mErrorCode).sendToTarget();
      mErrorCode = null;
    }
  }
  
  private void checkin() {
    // Only FOURSQUARE places are checked in; for any other type no loader or error starts and the
    // spinner stays.
    if (mPlace.getType() == PlaceType.FOURSQUARE) {
      if (!FoursquareApi.isAuthorized(getActivity())) {
        if (isResumed())
          mErrorHandler.obtainMessage(MESSAGE_ERROR, ErrorCode.AUTH).sendToTarget();
        else mErrorCode = ErrorCode.AUTH;
      }
      else
        getLoaderManager().restartLoader(0, null, this);
    }
  }
  
  @SuppressWarnings("deprecation")
  private void loadCheckinData() {
    // Runs from onResume, onLoadFinished and each image download, so every section must cope with
    // being drawn many times: the leaderboard keeps existing rows, while the score lists are
    // rebuilt.
    if (!isResumed() || mResults == null)
      return;
    
    // Filled only on the first pass, before mImageLoaderStarted is set; later passes read the
    // cache instead.
    final ArrayList<String> urls = new ArrayList<String>();
    
    mProgressBar.setVisibility(View.GONE);
    
    // Turns dp into pixels for padding; for example 8 dp at density 2.0 becomes 16 px.
    float density = getActivity().getResources().getDisplayMetrics().density;
    
    getActivity().setTitle(R.string.TXT_YOU_ARE_CHECKED_IN);
    
    // add notifications
    View view = getView();
    // Notifications and the checkin object are both read from the "response" object of the reply.
    JSONObject response = mResults.optJSONObject("response");
    JSONArray notifications = response.optJSONArray("notifications");
    final JSONObject checkin = response.optJSONObject("checkin");
    // When the reply has a checkin, the page button becomes visible, and its listener captures
    // that checkin's id.
    if (checkin != null) {
      Button button = (Button)view.findViewById(R.id.foursqaure_page_button);
      button.setVisibility(View.VISIBLE);
      final String checkinId = checkin.optString("id");
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PackageManager pm = getActivity().getPackageManager();
          Intent intent = new Intent(Intent.ACTION_VIEW,
              Uri.parse("http://m.foursquare.com/checkins/" + checkinId));
          boolean viewFs = false;
          
          // Each activity whose package name contains "foursquare" sets viewFs and pins the intent
          // to that package, so when several match, the last one wins.
          List<ResolveInfo> launchables = pm.queryIntentActivities(intent, 0);
          for (ResolveInfo info : launchables) {
            String packageName = info.activityInfo.packageName;
            if (packageName != null && packageName.contains("foursquare")) {
              viewFs = true;
              intent.setPackage(packageName);
            }
          }
          
          // With no matching app, a generic checkins URL without the id is built instead.
          if (!viewFs) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.foursquare.com/checkins"));
          }
          
          getActivity().getApplication();
          // Shows the same privacy dialog as the error path, under the same tag, so its buttons go
          // to onClick(String, int, Bundle).
          DialogFragment privacyFragment = DialogFragmentUtil.createDialogWithNeutralResCancelable(getActivity(), 
        		  DialogFragmentUtil.defaultResId, 
                  R.string.TXT_FOURSQUARE_PRIVACY, 
                  R.string.TXT_SYSTEM_BTN_FRESHUPDATE_CONTINUE, 
                  R.string.TXT_ABORT, 
                  false);
          DialogFragmentUtil.showDialog(getActivity().getSupportFragmentManager(),
        		  privacyFragment,
        		  TAG_FOURSQUARE_PRIVACY);
        }
      });
    }
    
    // Handles each notification by its "type" string; unknown types are skipped.
    if (notifications != null) {
      for (int i = 0; i < notifications.length(); i++) {
        JSONObject o = notifications.optJSONObject(i);
        if ("message".equals(o.optString("type"))) {
          JSONObject message = o.optJSONObject("item");
          TextView textView = (TextView)view.findViewById(R.id.message);
          textView.setText(message.optString("message"));
          textView.setVisibility(View.VISIBLE);
        }
        else if ("mayorship".equals(o.optString("type"))) {
          JSONObject mayorship = o.optJSONObject("item");
          // The mayorship is shown only when its item has no "user" field.
          if (!mayorship.has("user")) {
            view.findViewById(R.id.mayorship_header).setVisibility(View.VISIBLE);
            TextView textView = (TextView)getView().findViewById(R.id.mayor);
            textView.setText(mayorship.optString("message"));
            textView.setVisibility(View.VISIBLE);
            // Once downloads have started, the icon comes from the cache. A missing entry leaves
            // plain text, and a later pass fills it in after the download.
            if (mImageLoaderStarted) {
              Drawable drawable = null;
              synchronized (mImageCache) {
                drawable = mImageCache.get(mayorship.optString("image"));
              }
              if (drawable != null) {
                textView.setCompoundDrawablePadding((int)(4 * density));
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
              }
            }
            else urls.add(mayorship.optString("image"));
          }
        }
        else if ("leaderboard".equals(o.optString("type"))) {
          JSONArray leaderboard = o.optJSONObject("item").optJSONArray("leaderboard");
          if (leaderboard.length() > 0) {
            view.findViewById(R.id.leader_header).setVisibility(View.VISIBLE);
            LinearLayout layout = (LinearLayout)view.findViewById(R.id.leader_layout);
            layout.setVisibility(View.VISIBLE);
            // Rows are built only while the layout is empty, so later passes keep the first rows
            // and do not add duplicates.
            if (layout.getChildCount() == 0) {
              for (int j = 0; j < leaderboard.length(); j++) {
                JSONObject leader = leaderboard.optJSONObject(j);
                if (leader != null) {
                  LinearLayout newLayout = new LinearLayout(getActivity());
                  newLayout.setOrientation(LinearLayout.HORIZONTAL);
                  newLayout.setLayoutParams(new LinearLayout.LayoutParams(
                      LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                  newLayout.setPadding((int)(8 * density), (int)(8 * density), 0, (int)(8 * density));
                  layout.addView(newLayout);
                  
                  ImageView imageView = new ImageView(getActivity());
                  imageView.setLayoutParams(new LinearLayout.LayoutParams(
                      LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                  // No image is ever set on this view, so it stays hidden.
                  imageView.setVisibility(View.GONE);
                  newLayout.addView(imageView);
                  
                  TextView textView = new TextView(getActivity());
                  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                      LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                  params.weight = 1;
                  textView.setLayoutParams(params);
                  textView.setPadding(0, 0, 0, (int)(4 * density));
                  newLayout.addView(textView);
                  
                  TextView pointsView = new TextView(getActivity());
                  pointsView.setLayoutParams(new LinearLayout.LayoutParams(
                      LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                  pointsView.setVisibility(View.GONE);
                  newLayout.addView(pointsView);
                  
                  JSONObject user = leader.optJSONObject("user");
                  
                  String firstName = user.optString("firstName");
                  String lastName = user.optString("lastName");
                  // Joins the name parts: "Ann" and "Lee" give "Ann Lee"; an empty first name
                  // gives "Lee"; an empty last name leaves "Ann".
                  if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName))
                    firstName += " " + lastName;
                  else if (TextUtils.isEmpty(firstName))
                    firstName = lastName;
                  // Gives text like "#3 Ann Lee"; if "rank" is missing, optInt yields 0.
                  textView.setText("#" + leader.optInt("rank") + " " + firstName);
                  textView.setTextAppearance(getActivity(), R.style.TextAppearance_Large_Normal);
                  
                  // Each row's click listener captures its own user id and opens that user's page.
                  final String userId = user.optString("id");
                  textView.setClickable(true);
                  textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      Intent intent = new Intent(Intent.ACTION_VIEW,
                          Uri.parse("http://m.foursquare.com/user/" + userId));
                      startActivity(intent);
                    }
                  });
                  
                  JSONObject scores = leader.optJSONObject("scores");
                  // The right-hand column shows the leader's "recent" score.
                  pointsView.setText(String.valueOf(scores.optInt("recent")));
                  pointsView.setVisibility(View.VISIBLE);
                }
              }
            }
          }
        }
        else if ("score".equals(o.optString("type"))) {
          JSONArray scores = o.optJSONObject("item").optJSONArray("scores");
          if (scores.length() > 0) {
            view.findViewById(R.id.scores_header).setVisibility(View.VISIBLE);
            LinearLayout layout = (LinearLayout)view.findViewById(R.id.scores_layout);
            layout.setVisibility(View.VISIBLE);
            // Unlike the leaderboard, score rows are rebuilt on every pass, so icons that arrive
            // later are drawn into fresh rows.
            if (layout.getChildCount() > 0)
              layout.removeAllViews();
              for (int j = 0; j < scores.length(); j++) {
                JSONObject score = scores.optJSONObject(j);
                LinearLayout newLayout = new LinearLayout(getActivity());
                newLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                newLayout.setLayoutParams(params);
                newLayout.setPadding((int)(8 * density), (int)(8 * density), 0, (int)(8 * density));
                layout.addView(newLayout);
                
                TextView textView = new TextView(getActivity());
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                textParams.weight = 1;
                textView.setPadding(0, 0, 0, (int)(4 * density));
                textView.setLayoutParams(textParams);
                newLayout.addView(textView);
                
                TextView pointsView = new TextView(getActivity());
                pointsView.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                pointsView.setVisibility(View.GONE);
                newLayout.addView(pointsView);
                
                // This URL is both the download address and the cache key, so the two must match
                // exactly.
                String iconUrl = score.optString("icon");
                if (mImageLoaderStarted) {
                  Drawable drawable = null;
                  synchronized (mImageCache) {
                    drawable = mImageCache.get(iconUrl);
                  }
                  if (drawable != null) {
                    textView.setCompoundDrawablePadding((int)(4 * density));
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                  }
                }
                else
                  urls.add(iconUrl);
                
                textView.setText(score.optString("message"));
                textView.setTextAppearance(getActivity(), R.style.TextAppearance_Large_Normal);
                
                // Shows points with a plus sign, for example "+5".
                pointsView.setText("+" + score.optInt("points"));
                pointsView.setVisibility(View.VISIBLE);
              }
          }
        }
        else if ("badge".equals(o.optString("type"))) {
          JSONObject badge = o.optJSONObject("item").optJSONObject("badge");
          if (badge != null) {
            view.findViewById(R.id.badge_header).setVisibility(View.VISIBLE);
            TextView textView = (TextView)getView().findViewById(R.id.badge);
            textView.setText(badge.optString("name"));
            textView.setVisibility(View.VISIBLE);
            JSONObject image = badge.optJSONObject("image");
            if (image != null) {
              // The icon URL joins prefix, first size and name; for example "p/", "88" and
              // "/b.png" give "p/88/b.png". The same string is the cache key.
              StringBuilder imageUrl = new StringBuilder(image.optString("prefix"));
              imageUrl.append(image.optJSONArray("sizes").optString(0));
              imageUrl.append(image.optString("name"));
              if (mImageLoaderStarted) {
                Drawable drawable = null;
                synchronized (mImageCache) {
                  drawable = mImageCache.get(imageUrl.toString());
                }
                if (drawable != null) {
                  textView.setCompoundDrawablePadding((int)(4 * density));
                  textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
              }
              else urls.add(imageUrl.toString());
            }
          }
        }
        else if ("insights".equals(o.optString("type"))) {
          // Collects each item's "points" object; items without one add null and are skipped
          // below.
          JSONObject insights = o.optJSONObject("item").optJSONObject("insights");
          JSONArray items = insights.optJSONArray("items");
          ArrayList<JSONObject> scores = new ArrayList<JSONObject>();
          for (int j = 0; j < items.length(); j++)
            scores.add(items.optJSONObject(j).optJSONObject("points"));
          if (scores.size() > 0) {
            // Uses the same header and layout as the "score" type. Because each clears the layout,
            // whichever notification comes later in the array replaces the other's rows.
            view.findViewById(R.id.scores_header).setVisibility(View.VISIBLE);
            LinearLayout layout = (LinearLayout)view.findViewById(R.id.scores_layout);
            layout.setVisibility(View.VISIBLE);
            if (layout.getChildCount() > 0)
              layout.removeAllViews();
            int showed = 0;
            for (int j = 0; j < scores.size(); j++) {
              JSONObject score = scores.get(j);
              if (score != null) {
	            LinearLayout newLayout = new LinearLayout(getActivity());
	            newLayout.setOrientation(LinearLayout.HORIZONTAL);
	            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	            params.gravity = Gravity.CENTER_VERTICAL;
	            newLayout.setLayoutParams(params);
	            newLayout.setPadding((int)(8 * density), (int)(8 * density), 0, (int)(8 * density));
	            layout.addView(newLayout);
	            
	            TextView textView = new TextView(getActivity());
	            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
	                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	            textParams.weight = 1;
	            textView.setLayoutParams(textParams);
	            textView.setPadding(0, 0, 0, (int)(4 * density));
	            newLayout.addView(textView);
	            
	            TextView pointsView = new TextView(getActivity());
	            pointsView.setLayoutParams(new LinearLayout.LayoutParams(
	                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	            pointsView.setVisibility(View.GONE);
	            newLayout.addView(pointsView);
	            
	            JSONObject image = score.optJSONObject("image");
	            // The URL from buildIconUrl is used both for download and for cache lookup.
	            String size = image.optJSONArray("sizes").optString(0);
	            String iconUrl = FoursquareApi.buildIconUrl(
	                image.optString("prefix"), image.optString("name"), size, false);
	            if (mImageLoaderStarted) {
	              Drawable drawable = null;
	              synchronized (mImageCache) {
	                drawable = mImageCache.get(iconUrl);
	              }
	              if (drawable != null) {
	                // The cast holds because the cache only ever stores BitmapDrawables. The icon
	                // is scaled to 50x50 pixels again on each pass.
	                BitmapDrawable bd = (BitmapDrawable)drawable;
	                Bitmap bd50 = Bitmap.createScaledBitmap(bd.getBitmap(), 50, 50, true);
	                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bd50);
	                textView.setCompoundDrawablePadding((int)(4 * density));
	                textView.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null, null, null);
	              }
	            }
	            else
	              urls.add(iconUrl);
	            
	            textView.setText(score.optString("message"));
	            textView.setTextAppearance(getActivity(), R.style.TextAppearance_Large_Normal);
	            
	            pointsView.setText("+" + score.optInt("points"));
	            pointsView.setVisibility(View.VISIBLE);
	            showed++;
              }
            }
            // If every item lacked points, the section that was just shown is hidden again.
            if (showed == 0) {
            	view.findViewById(R.id.scores_header).setVisibility(View.GONE);
            	view.findViewById(R.id.scores_layout).setVisibility(View.GONE);
            }
          }
        }
      }
      
      // Shows a special-offer block when CategoryAttrs reports one for the place, with a WebView
      // link to the venue page.
      if (CategoryAttrs.hasSpecial(mPlace)) {
        view.findViewById(R.id.special_header).setVisibility(View.VISIBLE);
        ((TextView)view.findViewById(R.id.special_title))
            .setText(CategoryAttrs.getSpecialTitle(mPlace));
        ((TextView)view.findViewById(R.id.special_message))
            .setText(CategoryAttrs.getSpecialMessage(mPlace));
        WebView link = (WebView)view.findViewById(R.id.special_link);
        link.setBackgroundColor(Color.TRANSPARENT);
        // The anchor's color comes from LINK_COLOR, set from the accent color in onCreateView.
        String linkBase = "<a style=\"font-size:20px;margin-top:10px;margin-bottom:10px;color:" + LINK_COLOR + "\" ";
        String text = "http://m.foursquare.com/venue/" + CategoryAttrs.getVenueId(mPlace);
        String specialDetails = getString(R.string.TXT_SPECIAL_DETAILS);
        view.findViewById(R.id.special_container).setVisibility(View.VISIBLE);
        link.loadData(
            linkBase + "href=\"" + text + "\">" + specialDetails + "</a>",
            "text/html", "utf-8");
      }
      
      // Starts the download task once with the URLs collected on this first pass. An empty list
      // still sets the flag, so later passes read only the cache.
      if (!mImageLoaderStarted) {
        mImageLoaderTask = new ImageLoaderTask();
        mImageLoaderStarted = true;
        mImageLoaderTask.execute(urls.toArray(new String[urls.size()]));
      }
    }
  }
  
  /** 
   * Class for loading images asynchronously.
   */
  private final class ImageLoaderTask extends AsyncTask<String, Void, Void> {
    
    /**
     * Runs on a worker thread and downloads every URL in order.
     */
    @Override
    protected Void doInBackground(String... urls) {
      return downloadImages(urls);
    }
    
    @Override
    protected void onProgressUpdate(Void... values) {
      // Runs on the UI thread after each image is cached and redraws the whole screen, so new
      // icons appear as they arrive.
      loadCheckinData();
    }
    
    /**
     * A failed URL (bad address, I/O error, undecodable data) goes to the empty catch, and the
     * loop moves on to the next one.
     */
    private Void downloadImages(String... imageUrls) {
      for (String imageUrl : imageUrls) {
        try {
          URL url = new URL(imageUrl);
          InputStream s = (InputStream)url.getContent();
          Bitmap b;
          // The stream is closed even if decoding throws.
          try {
            b = BitmapFactory.decodeStream(s);
          } finally {
            s.close();
          }
          // Scales by DeviceCapabilities.scaleFactor; for example a 100x60 image with factor 1.5
          // becomes 150x90.
          b = Bitmap.createScaledBitmap(b,
              (int)(b.getWidth()*DeviceCapabilities.scaleFactor),
              (int)(b.getHeight()*DeviceCapabilities.scaleFactor), false);
          Drawable d = new BitmapDrawable(getResources(), b);
          // Writes under the same lock the UI thread uses for reading.
          synchronized (mImageCache) {
            mImageCache.put(imageUrl, d);
          }
          // Each publishProgress leads to one onProgressUpdate, which redraws the screen.
          publishProgress();
        } catch (Exception e) {}
      }
      return null;
    }
  }
  
  /**
   * A static nested class that holds only the application context, so the background request keeps
   * no reference to the fragment or activity.
   */
  private static final class CheckinLoader extends AsyncTaskLoader<JSONObject> {
    
    private final Context appContext;
    private final Place place;
    private final String statusMessage;
    /**
     * Becomes "public" plus ",facebook" and ",twitter" for each enabled preference, for example
     * "public,facebook,twitter", or "private" when public sharing is off.
     */
    private String shareScope;
    /**
     * Set on the worker thread when the request fails, and read by onLoadFinished when the result
     * is null.
     */
    private ErrorCode error; 
    
    public CheckinLoader(Context context, Place place, String statusMessage, boolean sharePublic) {
      super(context);
      // The application context is used for preferences and is cast to NaviApp for the current
      // position.
      this.appContext = context.getApplicationContext();
      this.place = place;
      this.statusMessage = statusMessage;
      if (sharePublic) {
        StringBuilder shareScopeSb = new StringBuilder("public");
        SharedPreferences sharedPreferences = 
            PreferenceManager.getDefaultSharedPreferences(appContext);
        if (sharedPreferences.getBoolean("fs_share_fb", false)) {
          shareScopeSb.append(",");
          shareScopeSb.append("facebook");
        }
        if (sharedPreferences.getBoolean("fs_share_tw", false)) {
          shareScopeSb.append(",");
          shareScopeSb.append("twitter");
        }
        shareScope = shareScopeSb.toString();
      }
      else shareScope = "private";
    }
    
    public final ErrorCode getError() {
      return error;
    }
    
    @Override
    public final JSONObject loadInBackground() {
      return fetchCheckin();
    }
    
    /**
     * Returns the parsed reply, or null with error set; the place is cached only on success.
     */
    private JSONObject fetchCheckin() {
      JSONObject results = null;
      try {
        String venueId = CategoryAttrs.getVenueId(place);
        String result = FoursquareApi.checkIn(getContext(), venueId, 
                  ((NaviApp)appContext).getCurrentPosition(), place, statusMessage, shareScope);
        // JSONTokener.nextValue parses the first value in the reply; it is cast to JSONObject.
        results = (JSONObject)new JSONTokener(result).nextValue();
        if (results != null)
          FoursquareApi.setCachedPlace(place);
        else error = ErrorCode.NETWORK;
      } catch (IOException e) {
        error = ErrorCode.NETWORK;
      } catch (JSONException e) {
        error = ErrorCode.NETWORK;
      } catch (FoursquareException e) {
        // Status codes 401 to 403 count as authorization errors, so the user is sent to log in;
        // for example 401 gives AUTH, while 400 or 404 give NETWORK.
        if (e.getStatusCode() > 400 && e.getStatusCode() <= 403)
          error = ErrorCode.AUTH;
        else error = ErrorCode.NETWORK;
      }
      return results;
    }
  }
  
  @Override
  public void onCancel(String tag) {
	}

  @Override
  public void onDismiss(String tag) {
  }

  /**
   * Privacy dialog: the positive button opens the login activity, whose result runs checkin again;
   * the negative button closes the host activity. Other buttons and tags are ignored.
   */
  @Override
  public void onClick(String tag, int which, Bundle extras) {
    if (tag.equals(TAG_FOURSQUARE_PRIVACY)) {
	  switch (which) {
	  	case DialogInterface.BUTTON_POSITIVE:
	      startActivityForResult(new Intent(getActivity(), SocialLoginActivity.class), FOURSQUARE_LOGIN_REQ_CODE);
		  break;
	    case DialogInterface.BUTTON_NEGATIVE:
	      getActivity().finish();
		  break;
      }
    }
  }
}

/*
 * Loads venues near the device's current coordinates from the Foursquare API on a background
 * loader and lists them with category images, badges and subtitles that depend on the mode.
 * onActivityCreated reads the mode from the arguments and an optional near place from the host
 * intent, then starts a PlacesLoader keyed by that mode. A search text change or a click on the
 * error dialog restarts the loader. onLoadFinished either sends an error code to a Handler to show
 * a dialog, or builds a VenueAdapter and starts an ImageLoaderTask. Tapping a row opens a details
 * activity, and an OK result that carries a place is passed back as the host activity's result.
 */
package com.rentatec.navigator_select.hmi.foursquare;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.ActionChecks;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.foursquare.SocialErrorFragment.ErrorCode;
import com.rentatec.navigator_select.hmi.foursquare.attributes.CategoryAttrs;
import com.rentatec.navigator_select.hmi.foursquare.exceptions.FoursquareException;
import com.rentatec.navigator_select.hmi.foursquare.location.Place;
import com.rentatec.navigator_select.hmi.foursquare.util.ImageLoaderTask;
import com.rentatec.navigator_select.util.DialogFragmentUtil;
import com.rentatec.navigator_select.util.image.ImageManager;
import com.rentatec.nk.iface.NK_Coordinates;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FoursquareSearchListFragment extends ListFragment implements DialogInterface.OnClickListener, Handler.Callback, LoaderManager.LoaderCallbacks<List<Place>>, SocialFragmentActivity.SocialSearchListFragment {

  /**
   * The what value handled by handleMessage; mErrorHandler posts it with an ErrorCode in obj.
   */
  private static final int MESSAGE_SHOW_ERROR_DIALOG = 1;
  
  /**
   * The mode values also serve as loader ids, so each mode has its own loader in this fragment's
   * LoaderManager.
   */
  public static final int SEARCH_MODE_CHECKIN = 0;
  public static final int SEARCH_MODE_EXPLORE = 1;
  public static final int SEARCH_MODE_SPECIAL = 3;
  public static final int SEARCH_MODE_TRENDING = 2;
  public static final String SEARCH_MODE = "foursquare.search.mode";

  /**
   * Request code for the details activity; onActivityResult only acts on results carrying it.
   */
  private final static int REQ_CODE = 1;
  
  /**
   * Null until the first successful load; each successful load replaces it with a new adapter.
   */
  private VenueAdapter mAdaptor;
  /**
   * Created in onActivityCreated with this fragment as callback, so its error messages arrive in
   * handleMessage.
   */
  private Handler mErrorHandler;
  private ImageLoaderTask mImageLoaderTask;
  private Place mNearPlace;
  private int mSearchMode;
  private String mSearchTerm;
  /**
   * Optional outside handler, set through setHandler; it is given to the image task and gets an
   * empty message with what 1 after every finished load, successful or not.
   */
  private Handler mHandler;
  /**
   * Holds an error from a load that finished while the fragment was not resumed; onResume shows it
   * once and clears it.
   */
  private ErrorCode mErrorCode;

  /**
   * Gets a list of loaded places.
   * 
   * @return List of places
   */
  public List<Place> getPlaces() {
    // Returns null before any successful load.
    List<Place> places = null;
    if (null != mAdaptor) {
      places = mAdaptor.getPlaces();
    }
    return places;
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MESSAGE_SHOW_ERROR_DIALOG:
        ErrorCode errorCode = (ErrorCode) msg.obj;
        SocialErrorFragment dialogFragment = new SocialErrorFragment();
        Bundle args = new Bundle();
        // The dialog receives the error as its ordinal under "error_code", not as the enum itself.
        args.putInt("error_code", errorCode.ordinal());
        dialogFragment.setArguments(args);
        DialogFragmentUtil.showDialog(getActivity().getSupportFragmentManager(), dialogFragment, null);
        break;
    }
    return false;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Keeps this instance and its fields, such as the adapter and the pending error, across
    // configuration changes.
    setRetainInstance(true);
    mErrorHandler = new Handler(this);

    Intent intent = getActivity().getIntent();
    if (Place.hasPlaceAttached(intent)) {
      mNearPlace = Place.getFromIntent(intent);
    }

    // Without arguments mSearchMode keeps its default of 0, which is SEARCH_MODE_CHECKIN.
    if ((getArguments() != null)) {
      mSearchMode = getArguments().getInt(SEARCH_MODE, SEARCH_MODE_CHECKIN);
    }

    // Set up list view empty text
    if (mSearchMode == SEARCH_MODE_TRENDING) {
      setEmptyText(getString(R.string.TXT_THERE_ARE_NO_TRENDING_LOCATIONS_NEAR_YOU));
    } else {
      setEmptyText(getString(R.string.TXT_NOTHING_FOUND_WITHIN_SEARCH_AREA));
    }

    // initLoader reuses an existing loader with this id and only calls onCreateLoader when there
    // is none.
    getLoaderManager().initLoader(mSearchMode, null, this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwards the details result unchanged and closes the host, but only for an OK result that
    // carries a place.
    if ((requestCode == REQ_CODE) && (resultCode == Activity.RESULT_OK)
        && Place.hasPlaceAttached(data)) {
      getActivity().setResult(Activity.RESULT_OK, data);
      getActivity().finish();
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Restarts the places loader
    getLoaderManager().restartLoader(mSearchMode, null, this);
    // Retrying first restarts the loader, which builds a new PlacesLoader with a cleared error,
    // and then closes the dialog.
    dialog.dismiss();
  }

  /**
   * The loader copies mSearchMode and mSearchTerm when it is created, so a later term change only
   * takes effect when the loader is restarted.
   */
  @Override
  public Loader<List<Place>> onCreateLoader(int id, Bundle args) {
    // Loads the places in the background
    return new PlacesLoader(getActivity(), mSearchMode, mSearchTerm);
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    if (null != mAdaptor) {
      Intent intent = new Intent(getActivity().getIntent().getAction());
      intent.setClass(getActivity(), AdvancedLocationDetailsActivity.class);
      Place place = mAdaptor.getPlace(position);
      // The chosen place travels to the details activity through the intent; list position maps
      // directly to the adapter position.
      place.attachToIntent(intent);
      final String action = getActivity().getIntent().getAction();
	  if (ActionChecks.isPickAction(action) || ActionChecks.isSelectAction(action))
			 intent.setAction(action);
	  intent.putExtra("disabledActions", 0);
      // Started with REQ_CODE so that onActivityResult can recognise the returning selection.
      getActivity().startActivityForResult(intent, REQ_CODE);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onLoaderReset(Loader<List<com.rentatec.navigator_select.hmi.foursquare.location.Place>> loader) {
    // Drops the adapter's places so the list holds no data from a reset loader.
    if (null != mAdaptor) {
      // Clear the data in the adapter.
      mAdaptor.setPlaces((List<Place>) null);
    }
  }

  @Override
  public void onLoadFinished(Loader<List<Place>> loader, List<Place> places) {
    // A null list means the load failed; the reason is read back from the loader's getError.
    if (null == places) {
      ErrorCode errorCode = ((PlacesLoader) loader).getError();
      // Showing a dialog needs a resumed fragment, so otherwise the code is kept for onResume.
      if (isResumed()) {
        mErrorHandler.obtainMessage(MESSAGE_SHOW_ERROR_DIALOG, errorCode).sendToTarget();
      } else {
        mErrorCode = errorCode;
      }
    } else {
      mAdaptor = new VenueAdapter(getActivity());
      mAdaptor.setNearPlace(mNearPlace);
      mAdaptor.setPlaces(places);
      setListAdapter(mAdaptor);

      // Load the place images in the background
      if ((mImageLoaderTask == null) || 
       (mImageLoaderTask.getStatus() == AsyncTask.Status.FINISHED)) {

        mImageLoaderTask = new ImageLoaderTask(getActivity(), mAdaptor, mHandler);
        mImageLoaderTask.execute(places.toArray(new Place[places.size()]));
      }
    }

    if (null != mHandler) {
      mHandler.sendEmptyMessage(1);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Shows an error deferred by onLoadFinished, then clears it so it appears only once.
    if (null != mErrorCode) {
      mErrorHandler.obtainMessage(MESSAGE_SHOW_ERROR_DIALOG, mErrorCode).sendToTarget();
      mErrorCode = null;
    }
  }

  @Override
  public void onSearchTextChanged(String searchTerm) {
    // Unlike setSearchTerm, this restarts the loader, which picks up the new term through
    // onCreateLoader.
    mSearchTerm = searchTerm;
    // Restarts the loading of places in the background
    getLoaderManager().restartLoader(mSearchMode, null, this);
  }

  /**
   * Set a handler
   * 
   * @param handler Handler
   */
  public void setHandler(Handler handler) {
    mHandler = handler;
  }

  /**
   * Sets a search term
   * 
   * @param searchTerm Search term
   */
  @Override
  public void setSearchTerm(String searchTerm) {
    // Only stores the term; it is used the next time a loader is created.
    mSearchTerm = searchTerm;
  }

  /**
   * Places loader
   */
  private final static class PlacesLoader extends AsyncTaskLoader<List<Place>> {

    /**
     * Caches the last delivered result so that onStartLoading can deliver it again without a
     * network call.
     */
    private List<Place> places;
    private final int searchMode;
    private final String searchTerm;
    /**
     * Set by loadInBackground whenever it returns null; read by onLoadFinished.
     */
    private ErrorCode error;

    /**
     * @param context Context
     * @param searchMode Search mode
     * @param searchTerm Search term
     */
    public PlacesLoader(Context context, int searchMode, String searchTerm) {
      super(context);
      this.searchTerm = searchTerm;
      this.searchMode = searchMode;
    }

    @Override
    public void deliverResult(List<Place> result) {
      // Caches the result even while stopped, but only hands it to the callbacks when the loader
      // is started.
      places = result;
      if (isStarted())
        super.deliverResult(result);
    }

    /**
     * Gets an error code as a result of a search.
     * 
     * @return Error code
     */
    public ErrorCode getError() {
      return error;
    }

    @Override
    public List<Place> loadInBackground() {
      List<Place> places = null;
      // A loader keeps the application context, so this cast requires the app's Application class
      // to be NaviApp.
      NaviApp naviApp = (NaviApp) getContext();
      NK_Coordinates coordinates = naviApp.getCurrentCoordinates();
      if (null == coordinates) {
        // With no current position, no request is made and null is returned with a LOCATION error.
        error = ErrorCode.LOCATION;
      } else {
        try {
          String url = null;
          // Mode 0 uses the search URL, modes 1 and 3 use the explore URL with the flag true only
          // for 3, and mode 2 uses the trending URL.
          switch (searchMode) {
              case SEARCH_MODE_CHECKIN:
                url =
                    FoursquareApi.searchUrl(getContext(), coordinates, searchTerm);
                break;
              case SEARCH_MODE_EXPLORE:
              case SEARCH_MODE_SPECIAL:
                url =
                    FoursquareApi.exploreUrl(getContext(), coordinates, searchTerm, SEARCH_MODE_SPECIAL == searchMode);
                break;
              case SEARCH_MODE_TRENDING:
                url =
                    FoursquareApi.trendingUrl(getContext(), coordinates);
                break;
          }
  
  
          
          // Parse the response into java objects
          String result = FoursquareApi.httpGet(url);
          JSONObject response =
              (JSONObject) new JSONTokener(result).nextValue();
          JSONObject json = response.getJSONObject("response");
          if (null == json) {
            error = ErrorCode.NETWORK;
          } else {
            
            // Explore responses nest venues in groups[].items[].venue; other modes read a flat
            // venues array.
            if (SEARCH_MODE_EXPLORE == searchMode || SEARCH_MODE_SPECIAL == searchMode) {
              JSONObject group; JSONArray items, groups = json.getJSONArray("groups");
              places = new ArrayList<Place>();
              JSONObject item, venue;
              String reason;
              JSONObject reasonsObj;
              JSONArray reasons;
              for (int i = 0; i < groups.length(); i++) {
                group = groups.getJSONObject(i);
                items = group.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                  item = items.getJSONObject(j);
                  reason = null;
                  // Only the first reason's message is kept, stored under "social.recommendation"
                  // and shown later by getSubtitle in explore mode; items whose venue fails to
                  // parse are skipped.
                  reasonsObj = item.optJSONObject("reasons");
                  if (reasonsObj != null) {
                    reasons = reasonsObj.optJSONArray("items");
                    if (reasons != null && reasons.length() > 0) {
                      reason = reasons.getJSONObject(0).optString("message");
                    }
                  }
                  venue = item.optJSONObject("venue");
                  Place place = FoursquareApi.parsePlace(venue);
                  if (place != null) {
                    place.getAttributes().putString("social.recommendation", reason);
                    places.add(place);
                  }
                }
              }
            } else {
              JSONArray jsonArray = json.getJSONArray("venues");
              places = FoursquareApi.parsePlaces(getContext(), jsonArray);
            }
          }
        } catch (IOException e) {
          error = ErrorCode.NETWORK;
          places = null;
        } catch (JSONException e) {
          error = ErrorCode.NETWORK;
          places = null;
        } catch (FoursquareException e) {
          // Status 401 to 403 maps to AUTH; 400 and every other status map to NETWORK.
          if (e.getStatusCode() > 400 && e.getStatusCode() <= 403) {
            // Unauthorized
            error = ErrorCode.AUTH;
          } else {
            error = ErrorCode.NETWORK;
          }
          places = null;
        }
      }
      return places;
    }

    @Override
    protected void onReset() {
      // Stops any running load and drops the cache, so the next start fetches again.
      super.onReset();
      onStopLoading();
      if (places != null) {
        this.places = null;
      }
    }

    @Override
    protected void onStartLoading() {
      // A cached result is delivered at once; otherwise a background load is forced.
      if (places != null) {
        deliverResult(places);
      } else {
        forceLoad();
      }
    }

    @Override
    protected void onStopLoading() {
      cancelLoad();
    }
  }

  /**
   * Venue adaptor
   */
  private final class VenueAdapter extends ImageListAdapter {

    /**
     * Both drawables are loaded lazily on first use and then reused for every row of this adapter.
     */
    private Drawable defaultImage;
    private Drawable specialBadge;

    /**
     * @param context Context
     */
    public VenueAdapter(Context context) {
      super(context);
    }

    @Override
    protected Drawable getBadge(Object item) {
      Drawable d = null;
      final Place place = (Place) item;
      // Only places with a special get the badge; every other place gets no badge.
      if (CategoryAttrs.hasSpecial(place)) {
        if (null == specialBadge) {
          specialBadge = context.getResources().getDrawable(R.drawable.foursquare_special_badge);
        }
        d = specialBadge;
      }
      return d;
    }

    @Override
    protected Drawable getImage(Object item) {
      final Place place = (Place) item;
      final String url = CategoryAttrs.getImageUrl(place);
      if (null != url) {
        final ImageManager im = ImageManager.getInstance();
        // Uses the bitmap only if ImageManager already holds it for this URL; with no URL or no
        // bitmap, the shared default image is returned.
        final Bitmap b = im.getBitmap(url);
        if (null != b) {
          return new BitmapDrawable(context.getResources(),
              b);
        }
      }
      if (null == defaultImage) {
        defaultImage =
            context.getResources().getDrawable(R.drawable.foursqaure_default_place);
      }
      return defaultImage;
    }

    @Override
    protected String getSubtitle(Object item) {
      Place place = (Place) item;
      String summary = null;

      // Check-in mode matches no branch below, so its rows have a null subtitle.
      final int searchMode = mSearchMode;
      if (searchMode == SEARCH_MODE_SPECIAL) {
        summary = CategoryAttrs.getSpecialText(place);
      } else if (searchMode == SEARCH_MODE_EXPLORE) {
        if (place != null) {
          Bundle attributes = place.getAttributes();
          if (attributes != null) {
            summary = attributes.getString("social.recommendation");
          }
        }
      } else if (searchMode == SEARCH_MODE_TRENDING) {
        // For example, 1 person here picks TXT_ONE_PERSON_HERE and 5 picks TXT_NUMBER_PEOPLE_HERE;
        // with 2 friends that text is wrapped in TXT_NUMBER_TOTAL_NUMBER_FRIENDS together with the
        // count.
        int peopleHere = CategoryAttrs.getHereNowCount(place);
        if (peopleHere == 1) {
          summary = context.getString(R.string.TXT_ONE_PERSON_HERE, peopleHere);
        } else {
          summary = context.getString(R.string.TXT_NUMBER_PEOPLE_HERE, peopleHere);
        }
        int friendCount = CategoryAttrs.getFriendsHereCount(place);
        if (friendCount > 0) {
          if (friendCount == 1) {
            summary = context.getString(R.string.TXT_NUMBER_TOTAL_ONE_FRIEND, summary);
          } else {
            summary = context.getString(R.string.TXT_NUMBER_TOTAL_NUMBER_FRIENDS, summary, friendCount);
          }
        }
      }
      return summary;
    }

    @Override
    protected void styleText(TextView text) {
      final int searchMode = mSearchMode;
      // Special mode uses one fixed ARGB color and explore and trending share another; check-in
      // leaves the text color unchanged.
      if (searchMode == SEARCH_MODE_SPECIAL) {
        text.setTextColor(-34560);
      } else if (searchMode == SEARCH_MODE_EXPLORE
          || searchMode == SEARCH_MODE_TRENDING) {
        text.setTextColor(-16733486);
      }
    }
  }
}

/*
 * Base list screen for entering an address with live suggestions. Subclasses supply the adapter,
 * the search node and what happens when a suggestion is picked. Typing passes an input filter that
 * drops characters while there are no suggestions and no search, then a watcher that filters the
 * adapter. A row tap, hardware Enter, keyboard Next or Done, or the Done menu picks an item.
 * onClickDoneButton routes it back to a radius-search caller, to the destination overview, or to a
 * choice among several locations. setGeoAdapter needs onViewCreated and onActivityCreated to have
 * run, and setSearchNode and setSearchLimit need the adapter.
 */
package com.rentatec.navigator_select.hmi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.radiussearch.RadiusSearchActivity;
import com.rentatec.navigator_select.hmi.searchadapters.AddressSearchAdapter;
import com.rentatec.navigator_select.util.NmeaRecorder;
import com.rentatec.navigator_select.util.ParcelableResultItem;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResultItem;

public abstract class BaseAddressInputFragment extends ListFragment
{
  /**
   * ListView for displaying all auto-complete suggestions
   */
  private ListView mListView;
  
  protected NK_INaviKernel mNaviKernel;
  protected NaviApp mApp;
  
  protected EditText mInput;
  protected AddressSearchAdapter mAdapter;
  private View mEmptyView;
  /**
   * Intent action of the hosting activity. It decides between radius-search and overview routing
   * and is passed on to the next screen.
   */
  protected String mAction;
  /**
   * Wraps the item handed in by the intent; its result item becomes mParentResultItem, and its
   * cache entry is removed in onDestroy.
   */
  protected ParcelableResultItem mParcelableResultItem;
  private NK_ISearchNode mSearchNode;
  
  /**
   * Fallback for the Done button when the field is empty or has no suggestions.
   */
  protected NK_ISearchResultItem mParentResultItem;
  public static final String EXTRA_KEY_RESULT_ITEM = "result_item";
  /**
   * Used for the choice screen during nearby searches, so onActivityResult forwards that screen's
   * data to the caller.
   */
  public static final int REQ_CODE_START_SEARCH_EDITED = 2;
  private InputMethodManager mInputManager;
  
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    
    // Landscape uses Go and portrait uses Next; restartInput makes the visible keyboard pick up
    // the new option.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      mInput.setImeOptions (EditorInfo.IME_ACTION_GO);
      mInputManager.restartInput(mInput);
    }
    else
    {
      mInput.setImeOptions (EditorInfo.IME_ACTION_NEXT);
      mInputManager.restartInput(mInput);
    }
  }
  
  /**
   * Called, when the user clicks on an entry in the search auto completion list
   * @param resultItem
   */
  protected abstract void performSearchResultSelected(NK_ISearchResultItem resultItem);  
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    
    mListView = getListView();
    
    mInput = (EditText) getView().findViewById(R.id.input);
    // set ime options for landscape
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      // Only the landscape case is set here; in portrait the field keeps the option from its
      // layout until a configuration change sets Next.
      mInput.setImeOptions (EditorInfo.IME_ACTION_GO);
    }

    mInput.setFilters(new InputFilter[] {new InputFilter()
    {
      public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
      {
        // An insertion (non-empty source with dstart equal to dend) is replaced by an empty string
        // when there is no adapter, or when the adapter has no rows and no search is running.
        // Deletions and replacements of selected text pass. Example: a letter typed after a search
        // returned nothing is dropped, while backspace still works.
        if ((mAdapter == null || (mAdapter.isEmpty() && !mAdapter.isSearching())) && source.length() > 0 && dstart == dend)
        {
          return "";
        }
        else
        {
          return null;
        }
      }
    } });
    mInput.addTextChangedListener(mTextWatcher);
    mInput.setOnEditorActionListener(mImeActionListener);
    mInput.setOnKeyListener(new View.OnKeyListener()
    {   
      @Override
      public final boolean onKey(View v, int keyCode, KeyEvent event)
      {
        boolean handled = false;
          
        // Hardware Enter on key-down picks the first row, if there is one, and consumes the event;
        // other keys are left to the system.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
        {
          if(getListView().getCount() != 0)

          {
            NK_ISearchResultItem resultItem = (NK_ISearchResultItem) getListView().getItemAtPosition(0);            
            performSearchResultSelected(resultItem);
            
            handled = true;
          }
        }
        return handled;
      }      
    });
    
    mEmptyView = getView().findViewById(R.id.empty_view);
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent arg2)
  {
    // A result from the edited search (request code 2) is forwarded with its data unless it was
    // cancelled. -10 and RESULT_OK are forwarded without data, and any other code keeps this screen
    // open.
    if(requestCode == REQ_CODE_START_SEARCH_EDITED && resultCode != Activity.RESULT_CANCELED)
    {
      // Send a result that it worked to the caller
      getActivity().setResult(Activity.RESULT_OK, arg2);
      getActivity().finish();
    }
    else if(resultCode == -10)
    {
      getActivity().setResult(-10);
      getActivity().finish();
    }
    else if(resultCode == Activity.RESULT_OK)
    {
      // Send a result that it worked to the caller
      getActivity().setResult(Activity.RESULT_OK);
      getActivity().finish();
    }
  }
  
  protected void onClickDoneButton()
  {
    // The first suggestion is used only when the field has text and the adapter has rows.
    NK_ISearchResultItem resultItem = null;
    
    if (!TextUtils.isEmpty(mInput.getText().toString()) && mAdapter.getCount() > 0)
    {
      resultItem = (NK_ISearchResultItem) mAdapter.getItem(0);
    }

    // Otherwise the item handed in by the intent is used.
    if (resultItem == null)
    {
      resultItem = mParentResultItem;
    }

    // A single location goes straight on, while several locations, or a single null entry, open
    // the choice screen.
    if (isUniqueLocation(resultItem))
    {
      if("android.intent.action.rentatec.ACTION_SEARCH_NEARBY_LOCATION".equals(mAction)
          || "android.intent.action.rentatec.ACTION_SEARCH_NEARBY_LOCATION_INTERIM".equals(mAction)
          || "android.intent.action.rentatec.ACTION_SEARCH_NEARBY_LOCATION_ROUTE".equals(mAction))
      {
        sendOriginForRadiusSearch(resultItem);
      }
      else
      {
        startDestinationOverview(resultItem);
      }
    }
    else
    {
      startChooseDestination(resultItem);
    }
  }
  
  protected boolean isUniqueLocation(NK_ISearchResultItem resultItem)
  {
    if (resultItem.getLocations().getCount() > 1)
    {
      return false;
    }
    else
    {
      // resultItem.getLocations().getCount() may be 1
      // without a location at index 0
      if (resultItem.getLocations().getArrayObject(0) == null)
      {
        return false;
      }
      else
      {
        return true;
      }
    }
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    
    mApp = (NaviApp) getActivity().getApplication();
    mNaviKernel = mApp.getNaviKernel();
    mApp.initNaviKernel();
    // Reads what the hosting intent carries: the parent item and the action. The input method
    // service fetched below is used by onConfigurationChanged.
    Intent intent = getActivity().getIntent();
    mParcelableResultItem = intent.getParcelableExtra(EXTRA_KEY_RESULT_ITEM);
    if(mParcelableResultItem != null)
    {
      mParentResultItem = mParcelableResultItem.getResultItem();
    }
    
    mAction = intent.getAction();
    
    mInputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
  }
  
  public void setGeoAdapter(AddressSearchAdapter adapter)
  {
    // Uses mEmptyView, mInput and mListView from onViewCreated and mAction from onActivityCreated,
    // so it must be called after both.
    mAdapter = adapter;
    mAdapter.setEmptyView(mEmptyView);
    mAdapter.setInputView(mInput);
    // SOS mode is on only for the action "search_sos", compared ignoring case.
    mAdapter.setSosSearch((!TextUtils.isEmpty(mAction) && "search_sos".equalsIgnoreCase(mAction)) ? true : false);
    mListView.setAdapter(mAdapter);
  }
  
  @Override
  public void onDestroy()
  {
    // Releases the adapter and drops the cached parent item before the fragment is destroyed.
    if (mAdapter != null)
    {
      mAdapter.release();
    }
    if(mParcelableResultItem != null)
    {
      mParcelableResultItem.removeCurrentCacheItem();
    }
    super.onDestroy();
  }
  
  @Override
  public void onListItemClick(ListView l, View v, int position, long id)
  {
    Object clickedItem = l.getItemAtPosition(position);
    // The adapter may append a "more results" row, and tapping it extends the list instead of
    // selecting an item.
    if(mAdapter.isMoreResultsItem(clickedItem))
    {
      mAdapter.showMoreResults();
    }
    else
    {
      performSearchResultSelected((NK_ISearchResultItem) clickedItem);
    }
  }
  
  public void setInputHint(final CharSequence hint)
  {
    // Run on the UI thread
    getActivity().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        mInput.setHint(hint);
      }
    });
    

  }
  
  public void setInputHint(final int resId)
  {
    setInputHint(getString(resId));
  }
  
  public void setSearchLimit(final int limit)
  {
    // Requires setGeoAdapter to have run first.
    mAdapter.setSearchLimit(limit);
  }
  
  public void setSearchNode(NK_ISearchNode searchNode)
  {
    setSearchNode(searchNode, null);
  }
  
  public void setSearchNode(NK_ISearchNode searchNode, String initialSearchText)
  {
    mSearchNode = searchNode;
    mAdapter.setSearchNode(mSearchNode);
    // Text already in the field wins over the given initial text. Example: with "Ber" typed and
    // "Paris" passed, the adapter searches for "Ber". With an empty field it searches for "Paris",
    // or for null when none is given.
    String text = mInput.getText().toString();
    if (!TextUtils.isEmpty(text))
    {
      initialSearchText = text;
    }
    mAdapter.setSearchText(initialSearchText);
  }
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    super.onCreateOptionsMenu(menu, inflater);
    
    inflater.inflate(R.menu.done_menu, menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean result;
    
    // The Done menu entry runs the same routing as the keyboard, and other items get the default
    // handling.
    switch (item.getItemId())
    {
    case R.id.menu_done:
      onClickDoneButton();
      result = true;
      break;
    default:
      result = super.onOptionsItemSelected(item);
      break;
    }
    
    return result;
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    // Same shared static recording flag as in the other screens; recording is restarted in
    // onResume under the mirrored condition.
    if (mApp.isGpsActive() && NmeaRecorder.recording)
    {
      mApp.getNmeaRecorder().stop();
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    if (!NmeaRecorder.recording && mApp.isGpsActive())
    {
      mApp.getNmeaRecorder().start();
    }
  }
  
  private final TextWatcher mTextWatcher = new SearchTextWatcher();
  
  /**
   * This {@link TextWatcher} filters the list
   * by the current input
   */
  final class SearchTextWatcher implements TextWatcher
  {
    @Override
    public final void afterTextChanged(Editable editable)
    {
      // Filters on every change, using the whole current text.
      performFilter(editable);
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
  }
  
  /**
   * Handles The Action of the OnEditorActionListeners
   */
  private final TextView.OnEditorActionListener mImeActionListener = new TextView.OnEditorActionListener()
  {
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
      boolean handled = false;
      
      // Listen to the Next and Done actions of the soft keyboard
      if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE)
      {
          // Without rows the action is not consumed, so the keyboard's default behaviour applies.
          if (mListView.getCount() != 0)
          {
            // Get ResultItem at Position 0 and start Search
            NK_ISearchResultItem resultItem = (NK_ISearchResultItem) mListView.getItemAtPosition(0);
            performSearchResultSelected(resultItem);
            
            handled = true;
          }
      }
      return handled;
    }
  };
  
  protected void performFilter(CharSequence input)
  {
    // Does nothing until setGeoAdapter has run.
    if (mAdapter != null)
    {
      mAdapter.getFilter().filter(input);
    }
  }
  
  protected void sendOriginForRadiusSearch(NK_ISearchResultItem resultItem)
  {
    // This intent only serves as result data for the calling radius search: it carries the action
    // and the chosen item and is returned with RESULT_OK.
    Intent intent = new Intent(getActivity(), RadiusSearchActivity.class);
    intent.setAction(mAction);
    intent.putExtra("result_item", new ParcelableResultItem(resultItem));
    getActivity().setResult(Activity.RESULT_OK, intent);
    getActivity().finish();
  }
  
  protected void startChooseDestination(NK_ISearchResultItem resultItem)
  {
    // The array has one slot per location of the item, and the item itself goes in the first slot.
    ParcelableResultItem[] items = new ParcelableResultItem[resultItem.getLocations().getCount()];
    items[0] = new ParcelableResultItem(resultItem);
    
    Intent intent = new Intent(getActivity(), ChooseDestinationActivity.class);
    
    // Continue to choose options
    intent.setAction(mAction);
    intent.putExtra("items", items);
    // Empty-string extra whose presence marks the case with several locations.
    intent.putExtra("MULTIPLE_LOCATIONS", "");
    // Nearby searches use request code 2, so onActivityResult forwards the chosen item's data to
    // the caller. Other actions use 0, where only -10 or RESULT_OK close this screen, and they do
    // so without data.
    if ("android.intent.action.rentatec.ACTION_SEARCH_NEARBY_LOCATION".equals(mAction) 
              || "android.intent.action.rentatec.ACTION_SEARCH_NEARBY_LOCATION_ROUTE".equals(mAction)
              || "android.intent.action.rentatec.ACTION_SEARCH_NEARBY_LOCATION_INTERIM".equals(mAction))
    {
      startActivityForResult(intent, REQ_CODE_START_SEARCH_EDITED);
    }
    else
    {
      startActivityForResult(intent, 0);
    }
  }
  
  protected void startDestinationOverview(NK_ISearchResultItem resultItem)
  {
    Intent intent = new Intent(getActivity(), DestinationOverviewActivity.class);
      
    // Continue to choose options        
    intent.setAction(mAction);
    // isUniqueLocation has confirmed that index 0 is non-null, and the application serialises that
    // location for the extra.
    NK_ILocation location = (NK_ILocation)resultItem.getLocations().getArrayObject(0);
    intent.putExtra("location", mApp.serializeLocation(location));
    startActivityForResult(intent, 0);
  }
  
}

package com.rentatec.navigator_select.hmi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentatec.navigator_select.R;

/**
 * ListActivity-style base on AppCompatActivity. The content must contain a ListView with id
 * android.R.id.list, and a default layout is set if no content view exists yet.
 */
public class AppCompatListActivity extends AppCompatActivity
{
  /** Adapter der Listenansicht */
  protected ListAdapter listAdapter;

  protected ListView listView;
  
  private Handler handler = new Handler();
  private boolean contentInitialized = false;
  
  /**
   * This Item-Click-Listener forwards it's event to the protected method
   * void onListItemClick(ListView l, View v, int position);
   */
  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
  {
      public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
    	  // signalisiert danach den Aufruf der onListItemClick()-Methode davon
          onListItemClick((ListView)parent, view, position);
      }
  };
  
  /**
   * Posted through the handler, so the focus call runs after onContentChanged has returned.
   */
  private Runnable focusRunnable = new Runnable()
  {
    public final void run()
    {
      listView.focusableViewAvailable(listView);
    }
  };  
  
  /**
   * This method can be overridden to receive a callback when a list item is clicked.
   * @param l The ListView where the click happened.
   * @param v The view that was clicked within the ListView.
   * @param position The position of the view in the list.
   */
  protected void onListItemClick(ListView l, View v, int position)
  {    
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle state)
  {
    // The content view must exist before super restores view state, so that the list's saved state
    // has a view to attach to.
    ensureContentView();
    super.onRestoreInstanceState(state);
  }

  @Override
  protected void onDestroy()
  {
	  // Removes a pending focus post so it cannot run after destruction.
	  handler.removeCallbacks(focusRunnable);
	  super.onDestroy();
  }
  
  @Override
  public void onContentChanged()
  {     
    super.onContentChanged();    
    final View emptyView = findViewById(android.R.id.empty);        
    
    listView = (ListView) findViewById(android.R.id.list);
    
    if(listView == null)
    {
      throw new RuntimeException
      (
        "Your content must have a ListView whose id attribute is " +
        "'android.R.id.list'"
      );
    }
    
    if (emptyView != null)
    	listView.setEmptyView(emptyView);   
    
    // setting callback for forwarding list item click 
    listView.setOnItemClickListener(itemClickListener);
    
    // On the first content change no adapter has been set yet. On later changes the stored adapter
    // is reattached to the newly found ListView.
    if (contentInitialized)
    {
      setListAdapter(listAdapter);
    }
    
    handler.post(focusRunnable);
    contentInitialized = true;    
  }
  
  /**
   * Provides the ListAdapter for this window.
   * @param adapter The Adapter that will be poplating the list.
   */
  public final void setListAdapter(ListAdapter adapter)
  {
    // ensureContentView may call setContentView, which runs onContentChanged and assigns listView
    // before setAdapter uses it.
    synchronized (this)
    {
      ensureContentView();
      
      listAdapter = adapter;
      
      // setting the Adapter
      listView.setAdapter(adapter);
    }
  }
  
  /**
   * Gibt die ListView der aktuellen Aktivität zurück.
   * @return ListView
   */
  public final ListView getListView()
  {
    ensureContentView();
    return listView;
  }

  /**
   * Gibt den Adapter der ListView zurück.
   * @return ListAdapter
   */
  public final ListAdapter getListAdapter()
  {
    return listAdapter;
  }

  /**
   * Create the default content view
   */
  private void ensureContentView()
  {   
    // setContentView triggers onContentChanged, which assigns listView or throws if the layout has
    // no android.R.id.list.
    if (listView == null)
    {
      // sets the view
      setContentView(R.layout.list_content_simple);            
    }
  }
}

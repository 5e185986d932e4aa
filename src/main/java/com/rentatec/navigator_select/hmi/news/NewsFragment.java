/*
 * Lists the stored notifications whose expiration time has not passed yet, showing each row's
 * title and formatted expiration date. Rows come from one managed content-provider query, run once
 * the hosting activity exists. Non-test users get a selection that also excludes one fixed message
 * id. A row tap moves the shared cursor to that row, then performClick sends the row's title, text
 * and html_text columns to a confirmation screen as intent extras. The terms listener instead sets
 * isTermsItemClicked, which tells performClick to leave out the url extra and is reset there.
 */
package com.rentatec.navigator_select.hmi.news;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.ConfirmScreen;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.provider.NaviContract;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class NewsFragment extends ListFragment
{
	/**
	 * Shared by the adapter, onListItemClick and performClick; performClick reads column 4 at
	 * whatever row the cursor is on, so the cursor must be positioned before it is called.
	 */
	private Cursor mCursor;
	private TextView mEmptyView;
	private NaviApp mApp;
	private CursorAdapter mCursorAdapter;
	/**
	 * One-shot flag: set by mItemClickListener and cleared by the next performClick.
	 */
	private boolean isTermsItemClicked = false;
	/**
	 * Column order is relied on by index: 2 is title, 3 is text and 4 is html_text, as read in
	 * onListItemClick and performClick.
	 */
	static final String[] PROJECTION = new String[] {
			"_id",
			"expiration",
			"title",
			"text",
			"html_text",
	};
	private TextView mTermsText;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.news_tab, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mApp = (NaviApp)getActivity().getApplication();

	    mEmptyView = (TextView)getView().findViewById(R.id.empty_view);
	    boolean emptyViewShown = true;
		if ("com.rentatec.navigator_amazon_eu40_underground".equals("com.rentatec.navigator_checkout_dach"))
		{
			mTermsText = (TextView)getView().findViewById(R.id.terms);
			mTermsText.setVisibility(View.VISIBLE);
			mTermsText.setOnClickListener(mItemClickListener);
		}
		// Current time in epoch milliseconds, written as a decimal string for the expiration
		// filter below.
		String time = Long.toString(Calendar.getInstance().getTime().getTime());
		
		// Exclude the test push message unless the user is a test user
		if(!mApp.isTestUser()) {
			// managedQuery ties the cursor's lifecycle to the activity; rows are ordered by the
			// mid column.
			mCursor = getActivity().managedQuery(
					NaviContract.NavigationOrigin.CONTENT_URI, 
					PROJECTION, 
					"expiration >= '" + time + "' AND mid <> '99998877111111'", 
					null, 
					"mid");
		}
		else {
			mCursor = getActivity().managedQuery(
					NaviContract.NavigationOrigin.CONTENT_URI, 
					PROJECTION, 
					"expiration >= '" + time + "'", 
					null, 
					"mid");
		}
		// The adapter is only installed when at least one row came back; a null cursor or zero
		// rows leaves the list without an adapter.
		if (mCursor != null && mCursor.getCount() > 0)
		{
			emptyViewShown = false;
			// The to array is kept by the adapter as columnIds, so title goes to text1 and the
			// formatted expiration goes to text2.
			mCursorAdapter = new NewsCursorAdapter(getActivity(),
					android.R.layout.simple_list_item_2, mCursor, 
					new String[]{"title", "expiration"},
					new int[]{android.R.id.text1, android.R.id.text2});
			this.setListAdapter(mCursorAdapter);
			if ("com.rentatec.navigator_amazon_eu40_underground".equals("com.rentatec.navigator_checkout_dach")) {
				getView().findViewById(R.id.divider).setVisibility(View.VISIBLE);
			}
		}

	    // Reached with emptyViewShown still true only when the query returned null or no rows.
	    if (emptyViewShown && !"com.rentatec.navigator_amazon_eu40_underground".equals("com.rentatec.navigator_checkout_dach"))
	    	mEmptyView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fills both text views itself from the cursor, so the raw expiration value can be shown as a
	 * formatted date instead of the stored number.
	 */
	private final class NewsCursorAdapter extends SimpleCursorAdapter
	{
		private int itemLayout = android.R.layout.simple_list_item_2;
		private DateFormat dateFormat;
		private int[]  columnIds;
				
		public NewsCursorAdapter (Context context, int layout, Cursor c, String[] from, int[] to) {
			super (context, android.R.layout.simple_list_item_2, c, from, to);
			
			this.columnIds = to;
			// Short date style with medium time style, in the default locale.
			dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		}
		
	    @Override
	    public final View newView(Context context, Cursor cursor, ViewGroup parent)
	    {
	        final View view;

	        // Same cursor the adapter has already moved to the row being built, so the values read
	        // here belong to this row.
	        final Cursor c = getCursor();
	        if (columnIds != null && columnIds.length == 2)
	        {
		    	view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
		    	
		    	// The first row view built hides the empty message.
		    	if (mEmptyView.isShown())
		    		mEmptyView.setVisibility(View.GONE);
		    	
		    	String title = c.getString(c.getColumnIndex("title"));
		    	String date = c.getString(c.getColumnIndex("expiration"));
		    	// Expiration is parsed as epoch milliseconds; a null or non-numeric value makes
		    	// Long.parseLong throw NumberFormatException.
		    	String dateValue = dateFormat.format(new Date(Long.parseLong(date)));
		    	TextView v = null;
		    	
		        v = (TextView) view.findViewById(columnIds[0]);
		        if (v != null)
		        	v.setText(title);
		        
		        v = (TextView) view.findViewById(columnIds[1]);
		        if (v != null)
		        	v.setText(dateValue);
	        }
	        else
	        {
	        	// Without exactly two target ids no row view is built.
	        	view = null;
	        }
	        return view;
	    }

		@Override
		public final void bindView(final View view, Context context, Cursor c)
		{
			// Repeats the newView fill, so recycled views get the current row's title and date.
			if (columnIds != null && columnIds.length == 2)
	        {
		    	String title = c.getString(c.getColumnIndex("title"));
		    	String date = c.getString(c.getColumnIndex("expiration"));
		    	String dateValue = dateFormat.format(new Date(Long.parseLong(date)));
		    	TextView v = null;
		    	
		        v = (TextView) view.findViewById(columnIds[0]);
		        if (v != null)
		        	v.setText(title);
		        
		        v = (TextView) view.findViewById(columnIds[1]);
		        if (v != null)
		        	v.setText(dateValue);
	        }
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// Positions the shared cursor so performClick's column 4 read comes from the same row.
		mCursor.moveToPosition(position);
		performClick(mCursor.getString(2), mCursor.getString(3), getString(R.string.TXT_BTN_POPUP_OK), true);
	}
	
	public void performClick(String title, String message, String button, boolean showBackButton)
	{
		Intent intent = new Intent(getActivity(), ConfirmScreen.class);
		intent.putExtra("screen_title", getResources().getString(R.string.TXT_STORED_NOTIFICATIONS));
		intent.putExtra("title", title);
		intent.putExtra("text_message", message);
		intent.putExtra("text_button", button);
		intent.putExtra("show_back_button", showBackButton);
        // The terms path sends no url_data extra and resets the flag, so the next list tap
        // includes it again.
        if (!isTermsItemClicked) {
        	intent.putExtra("url_data", mCursor.getString(4));
        } else {
        	isTermsItemClicked = false;
        }

        startActivity(intent);
	}
	
	/**
	 * Joins several string resources with br tags, and turns the newlines of one resource into br
	 * tags. Html.fromHtml(...).toString() then gives plain text with line breaks, which is shown
	 * with the terms view's label as title.
	 */
	View.OnClickListener mItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isTermsItemClicked = true;
			String textMsg = getString(R.string.TXT_INTRO_AMAZON_UNDERGROUND_TEXT_WELCOME) + "<br/><br/>" +
					getString(R.string.TXT_INTRO_AMAZON_UNDERGROUND_TITLE_FIRST_STEP) + "<br/>" +
					getString(R.string.TXT_INTRO_AMAZON_UNDERGROUND_TEXT_FIRST_STEP) + "<br/><br/><br/>" +
					getString(R.string.TXT_INTRO_AMAZON_UNDERGROUND_TITLE_NOTICE) + "<br/>" +
					getString(R.string.TXT_INTRO_AMAZON_UNDERGROUND_TEXT_NOTICE).replace("\n", "<br/>") + "<br/><br/>" +
					getString(R.string.TXT_INTRO_AMAZON_UNDERGROUND_TITLE_SUPPORT) + "<br/>" +
					getString(R.string.TXT_INTRO_AMAZON_UNDERGROUND_TEXT_SUPPORT);
			performClick(mTermsText.getText().toString(), Html.fromHtml(textMsg).toString(), 
					getString(R.string.TXT_BTN_POPUP_OK), true);
		}
	};
}

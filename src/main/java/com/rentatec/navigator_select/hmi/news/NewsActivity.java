package com.rentatec.navigator_select.hmi.news;

import android.os.Bundle;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;

/**
 * The stored notifications: the news the content server sent that have not expired.
 */
public class NewsActivity extends NavigatorBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_frame_layout);
		setToolbarTitle(R.string.TXT_STORED_NOTIFICATIONS);
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new NewsFragment()).commit();
		}
	}
}

package com.rentatec.navigator_select.hmi;

import android.os.Bundle;

/**
 * A list screen with the base toolbar and dialog callbacks of {@link NavigatorBaseActivity}.
 */
public class NavigatorBaseListActivity extends AppCompatListActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setHeaderTitle(int titleResId)
    {
        setTitle(titleResId);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }
}

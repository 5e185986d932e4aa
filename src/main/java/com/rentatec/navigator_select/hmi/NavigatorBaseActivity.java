package com.rentatec.navigator_select.hmi;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.rentatec.navigator_select.util.DialogFragmentUtil;

/**
 * Base of the app's screens: an AppCompat activity whose action bar serves as the toolbar, and
 * which receives the callbacks of the dialogs it shows.
 */
public class NavigatorBaseActivity extends AppCompatActivity implements DialogFragmentUtil.DialogListener
{
    /**
     * What the toolbar's navigation (home) button does.
     */
    public static final class ToolbarNavigation
    {
        public static final int NONE = 0;
        public static final int BACK = 1;
        public static final int INFO_SCREEN = 2;
    }

    private int toolbarNavigationType = ToolbarNavigation.BACK;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final ActionBar toolbar = getSupportActionBar();
        if (toolbar != null)
        {
            if (isToolbarEnabled())
            {
                setToolbarNavigationType(toolbarNavigationType);
            }
            else
            {
                toolbar.hide();
            }
        }
    }

    /**
     * Screens without a toolbar (the start screen) override this to return false.
     */
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    public void setToolbarTitle(int titleResId)
    {
        setToolbarTitle(getString(titleResId));
    }

    public void setToolbarTitle(String title)
    {
        setTitle(title);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * BACK shows the up arrow, which closes the screen; NONE and INFO_SCREEN show no navigation
     * button.
     */
    public void setToolbarNavigationType(int type)
    {
        toolbarNavigationType = type;
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(type == ToolbarNavigation.BACK);
        }
    }

    public void setToolbarBackground(int colorResId)
    {
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(colorResId));
        }
    }

    /**
     * Puts the layout into the toolbar beside the title; its views are then found with
     * findViewById.
     */
    public void setToolbarCustomContent(int layoutId)
    {
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setCustomView(layoutId);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home && toolbarNavigationType == ToolbarNavigation.BACK)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(String tag, int which, Bundle args)
    {
    }

    @Override
    public void onDismiss(String tag)
    {
    }

    @Override
    public void onCancel(String tag)
    {
    }
}

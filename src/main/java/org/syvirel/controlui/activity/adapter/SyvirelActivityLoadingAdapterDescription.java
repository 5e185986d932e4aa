package org.syvirel.controlui.activity.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * Loading and error screen handling for activities.
 */
public interface SyvirelActivityLoadingAdapterDescription {

    /**
     * Lifecycle hooks, meant to be forwarded from the hosting activity's own onResume and onPause.
     */
    void onResume();

    void onPause();

    boolean isLoadingScreenCreated();

    /**
     * The id selects which dialog to build; onPrepareDialog gets the same id.
     */
    Dialog onCreateDialog(int id);

    void onPrepareDialog(int id, Dialog dialog);

    /**
     * Displays a modal loading screen
     * @param isCancelable if the screen should be closed if the user hits
     *        back
     * @param loadingslogan Text to be displayed next to the loading
     *        circle
     */
    void showErrorLoadingDialog(boolean isCancelable, String loadingslogan);

    void setCallbackOnClickListener(View.OnClickListener listener);

    boolean isLoadingScreenVisible();

    boolean isErrorLoadingScreenVisible();

    void showLoadingDialog();

    void onBackPressed();

    void dismissLoadingDialog();

    /**
     * Overloads for resource ids, plain strings or an exception.
     */
    void showErrorDialog(int titleResId, int messageResId);

    void showErrorDialog(String title, String message);

    void showErrorDialog(Exception e);
    
}

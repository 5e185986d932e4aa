/*
 * Forwards every lifecycle callback, dialog request, activity result, menu callback and key event
 * of an AppCompatActivity to a controller it holds. The controller is made once by
 * createController and survives configuration changes: onRetainCustomNonConfigurationInstance
 * hands it out, and the next instance's onCreate takes it back through
 * getLastCustomNonConfigurationInstance. onCreate binds the controller to the current instance and
 * onDestroy unbinds it, so a retained controller lets go of the destroyed instance. Menu creation
 * and preparation call both the controller and the superclass. Item and key events reach the
 * superclass only when the controller returns false.
 */
package org.syvirel.commonui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.commonui.interfaces.ActivityControls;

/**
 * Activity class providing access to its controller
 *
 * @param <Controller>
 */
public abstract class AbstractActivity<Controller extends AbstractActivityControllerDescription> extends AppCompatActivity implements ActivityControls {

    protected final String TAG = Utils.getTag(this);

    /**
     * Assigned in onCreate, either reused from the previous instance or freshly created. Every
     * later callback dereferences it without a check, so it must be set before any of them runs.
     */
    private Controller mController;

    /**
     * Subclasses must provide the controller for this activity
     *
     * @return the controller, must not be null
     */
    protected abstract Controller createController();

    /**
     * A value of zero or less skips setContentView and also skips bindViews and bindActions, which
     * suits an activity whose content is built some other way.
     */
    protected abstract int getLayoutId();

    protected abstract void bindViews();

    protected abstract void bindActions();

    public Controller getController() {
        return mController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a first launch this returns null, so a new controller is created. After a
        // configuration change it returns what the previous instance gave back from
        // onRetainCustomNonConfigurationInstance. The cast is unchecked and holds because that
        // method is final and returns only the controller.
        mController = (Controller) getLastCustomNonConfigurationInstance();
        if (mController == null) {
            mController = createController();
        }

        final int layoutId = getLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
        }

        // Binding comes before the controller's onCreate so that getActivity returns this instance
        // inside the controller's init hooks. Those hooks run before bindViews and bindActions, so
        // they cannot rely on anything those two methods set up.
        mController.bindToActivity(this);
        mController.onCreate();

        if (layoutId > 0) {
            bindViews();
            bindActions();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        mController.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();

        mController.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        mController.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

        mController.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

        mController.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mController.onDestroy();
        // The controller is unbound only after its onDestroy, so its lifecycle objects still see
        // the activity there. Clearing the reference stops a retained controller from holding the
        // destroyed instance.
        mController.unbindFromActivity();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The controller asks its lifecycle objects in order and the first non-null dialog wins.
        // Null falls back to the framework's own handling.
        final Dialog dialog = getController().onCreateDialog(id);
        if (dialog != null) {
            return dialog;
        } else {
            return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        getController().onPrepareDialog(id, dialog);
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from either call is logged and not rethrown. If the superclass
        // throws, the controller's onBackPressed is skipped.
        try {
            super.onBackPressed();

            getController().onBackPressed();
        } catch (final IllegalStateException e) {
            CommonLogger.w(TAG, "error while processing onBackPressed", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean res = false;

        // Both calls always run, because res stands on the right of the OR and cannot
        // short-circuit them. The result is true if either returns true; for example, controller
        // false and super true gives true.
        res = mController.onCreateOptionsMenu(menu) || res;

        res = super.onCreateOptionsMenu(menu) || res;

        return res;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean res = false;

        res = mController.onPrepareOptionsMenu(menu) || res;

        res = super.onPrepareOptionsMenu(menu) || res;

        return res;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;

        // The controller gets the first chance. The superclass is asked only when the controller
        // returns false, and the controller's default always does.
        res = mController.onOptionsItemSelected(item) || res;

        if (!res) {
            res = super.onOptionsItemSelected(item) || res;
        }

        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;

        // This uses the same first-refusal pattern as onOptionsItemSelected, and so do the three
        // key handlers below.
        res = mController.onKeyDown(keyCode, event) || res;

        if (!res) {
            res = super.onKeyDown(keyCode, event) || res;
        }

        return res;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean res = false;

        res = mController.onKeyLongPress(keyCode, event) || res;

        if (!res) {
            res = super.onKeyLongPress(keyCode, event) || res;
        }

        return res;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean res = false;

        res = mController.onKeyMultiple(keyCode, repeatCount, event) || res;

        if (!res) {
            res = super.onKeyMultiple(keyCode, repeatCount, event) || res;
        }

        return res;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean res = false;

        res = mController.onKeyUp(keyCode, event) || res;

        if (!res) {
            res = super.onKeyUp(keyCode, event) || res;
        }

        return res;
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        // Declared final so subclasses cannot retain any other object, which the unchecked cast in
        // onCreate depends on.
        return mController;
    }


}

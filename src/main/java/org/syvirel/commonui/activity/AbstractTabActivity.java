package org.syvirel.commonui.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.commonui.interfaces.ActivityControls;

/**
 * An implementation of the TabActivity which is coupled with an MVC controller implementation.
 * <p />
 * 
 * @param <Controller> the controller which should be bound to this activity
 * 
 * @see android.app.TabActivity
 * @see org.syvirel.commonui.activity.AbstractActivityControllerDescription
 * @see org.syvirel.commonui.interfaces.ActivityControls
 */
public abstract class AbstractTabActivity<Controller extends AbstractActivityControllerDescription> extends TabActivity implements ActivityControls {
    /**
     * log TAG
     */
    protected final String         TAG = Utils.getTag(this);
    
    /**
     * the controller which is bound to the activity
     */
    private Controller mController;
    
    /**
     * @return the controller which is bound to the activity
     */
    public Controller getController() {
        return mController;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The framework runs first, then the controller. Every life cycle callback below follows
        // this order.
        super.onCreate(savedInstanceState);
        
        // try to acquire retained instance
        mController = (Controller)getLastNonConfigurationInstance();
        
        // ensure the controller
        if (mController == null) {
            // This runs only on a fresh start. After a configuration change, the controller kept
            // by onRetainNonConfigurationInstance is reused, together with its state.
            mController = createController();
        }
        
        // process layout settings
        int layoutId = getLayoutId();
        // A value of 0 or below, such as -1, means the controller builds the content itself. In
        // that case no layout is set, and bindViews and bindActions are skipped.
        if (layoutId > 0) {
            // we have to define the content view prior to binding the views, of course
            setContentView(layoutId);
        }
        // bind controller to activity and invoke life cycle method
        mController.bindToActivity(this);
        // The controller's onCreate runs after the layout is set, so it can already find the
        // views. It runs before the subclass binds them.
        mController.onCreate();
        
        // bind views and actions
        if (layoutId > 0) {
            // Views are bound before actions, so bindActions can attach listeners to fields that
            // bindViews has filled.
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
        // Unbinding comes last so the controller can still reach the activity in its own
        // onDestroy. A controller retained for a configuration change also passes through here,
        // and the next instance's onCreate binds it again.
        mController.unbindFromActivity();
    }
    
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // The controller gets the first chance to build the dialog. A null result falls back to
        // the framework's default.
        Dialog dialog = getController().onCreateDialog(id);
        return dialog == null ? super.onCreateDialog(id) : dialog;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        getController().onPrepareDialog(id, dialog);
    }
    
    @Override
    public void onBackPressed() {
        try {
            // super may finish the activity before the controller is told. An
            // IllegalStateException from either call is only logged. If super throws, the
            // controller's onBackPressed is skipped.
            super.onBackPressed();
            mController.onBackPressed();
        } catch (IllegalStateException e) {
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
        // The controller is always asked first, and super is always called as well. The menu is
        // shown if either returns true.
        boolean created = mController.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu) || created;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean prepared = mController.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu) || prepared;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The controller may consume the item, and super runs only when it returns false. The key
        // handlers below follow the same rule.
        return mController.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mController.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return mController.onKeyLongPress(keyCode, event) ? true : super.onKeyLongPress(keyCode, event);
    }
    
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return mController.onKeyMultiple(keyCode, repeatCount, event) ? true : super.onKeyMultiple(keyCode, repeatCount, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mController.onKeyUp(keyCode, event) ? true : super.onKeyUp(keyCode, event);
    }
    
    /**
     * Retains the controller instance across configuration changes.
     */
    @Override
    public final Object onRetainNonConfigurationInstance() {
        // This is final so subclasses cannot break the pairing with
        // getLastNonConfigurationInstance in onCreate.
        return mController;
    }
    
    /**
     * Override this method in order to define the controller to which the activity is bound to.
     * It is only called if no controller instance has been retained.
     * 
     * @return the internal controller
     */
    protected abstract Controller createController();
    
    /**
     * @return the layout identifier - or -1, if the content structure has to be defined by the controller
     */
    protected abstract int getLayoutId();
    
    /**
     * This method should be implemented in order to bind view instances to activities properties.
     * <p />
     * This method will only be invoked, if the resource identifier of the layout has been defined
     * by {@code getLayoutId()}, otherwise this method will not be called. This is because it is
     * assumed, that the controller will define the layout (because of the structure to display
     * can first be known when the controller is initialised).
     */
    protected abstract void bindViews();
    
    /**
     * This method should be implemented in order to bind content elements
     * and actions to activities properties.
     * <p />
     * This method will only be invoked, if the resource identifier of the layout has been defined
     * by {@code getLayoutId()}, otherwise this method will not be called. This is because it is
     * assumed, that the controller will define the layout (because of the structure to display
     * can first be known when the controller is initialised).
     */
    protected abstract void bindActions();
    
}

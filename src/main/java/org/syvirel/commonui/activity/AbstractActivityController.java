/*
 * Keeps an activity's lifecycle in step with two groups of helper objects. Lifecycle objects
 * receive each forwarded callback in list order, and control objects receive init, update and
 * release hooks. Updates run through a dirty flag and a Handler: invalidate marks the controller
 * dirty and posts a message, and the handler runs updateControls. updateControls does work only
 * while the controller is dirty and visible, which is between onResume and onPause. Controls added
 * after initialisation wait in a pending list until the next update pass or performUpdateControls
 * runs their init hooks. In each phase the subclass's own do… hook runs before those of the
 * registered objects.
 */
package org.syvirel.commonui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.commonui.interfaces.ActivityControls;
import org.syvirel.commonui.interfaces.ActivityLifecycle;
import org.syvirel.commonui.interfaces.Controls;

/**
 * Controller is responsible for using listeners & controls in a safe ordering
 *
 * @param <ActivityInstance>
 */
public abstract class AbstractActivityController<ActivityInstance extends Activity> implements AbstractActivityControllerDescription {

    /**
     * This is the marker placed in message.obj. The handler compares it with equals and ignores
     * any other payload.
     */
    private static String MSG_INVALIDATE = "invalidate";

    protected final String TAG = Utils.getTag(this);

    /**
     * Built with no explicit Looper, the Handler attaches to the Looper of the thread that
     * constructs the controller. The controller must therefore be created on a thread that has
     * one, such as the main thread, and handleMessage runs on that thread.
     */
    private final Handler mMessageHandler =
            new Handler() {
                @Override
                public void handleMessage(Message message) {
                    CommonLogger.d(TAG, "Message received: " + (String) message.obj);

                    if (MSG_INVALIDATE.equals(message.obj)) {
                        invalidateInternal();
                    }
                }
            };

    /**
     * Set once by initControlsOnce and never reset. Because the controller outlives configuration
     * changes, the once-hooks do not run again for a recreated activity.
     */
    private boolean mInitializedOnce = false;

    /**
     * True from initControls until releaseControls. It keeps release from running twice without an
     * init in between.
     */
    private boolean mInitialized = false;

    /**
     * Set only in onResume and cleared in onPause. updateControls skips its work while this is
     * false.
     */
    private boolean mVisible = false;

    /**
     * Starts true so the first visible update pass runs. invalidate and initControls set it, and
     * only a completed update pass clears it.
     */
    private boolean mDirty = true;

    private ActivityInstance mActivity = null;

    private final List<ActivityLifecycle> mLifecycleObjects = new ArrayList<>();

    private final List<Controls> mControlObjects = new ArrayList<>();

    /**
     * Holds the controls whose init hooks have not run yet. It can hold lifecycle objects that are
     * Controls as well as entries from mControlObjects.
     */
    private final List<Controls> mUninitializedControlObjects = new ArrayList<>();

    protected List<ActivityLifecycle> getLifecycleObjects() {
        return mLifecycleObjects;
    }

    /**
     * A lifecycle object that is also a Controls is queued so that its init hooks run on the next
     * update pass or in performUpdateControls.
     */
    protected void addLifeCycleObject(ActivityLifecycle lifecycleObject) {
        mLifecycleObjects.add(lifecycleObject);
        if (lifecycleObject instanceof Controls) {
            mUninitializedControlObjects.add((Controls) lifecycleObject);
        }
    }

    /**
     * Unlike addLifeCycleObject, these entries are not queued. Controls among them get
     * doInitControls only at the next initControls, which runs from onCreate or onRestart.
     */
    protected void addLifeCycleObjects(Collection<ActivityLifecycle> lifecycleObjects) {
        mLifecycleObjects.addAll(lifecycleObjects);
    }

    protected void removeLifeCycleObject(ActivityLifecycle lifecycleObject) {
        mLifecycleObjects.remove(lifecycleObject);
    }

    protected void clearLifeCycleObjects() {
        mLifecycleObjects.clear();
    }

    /**
     * Initializes the control object if it is still uninitialized, then updates it
     *
     * @param controlsObject control object
     */
    @Override
    public void performUpdateControls(Controls controlsObject) {
        // The contains check ensures the init hooks run once per queuing. A control added and then
        // passed here twice is initialised on the first call and only updated on the second.
        if (mUninitializedControlObjects.contains(controlsObject)) {
            controlsObject.doInitControlsOnce();
            controlsObject.doInitControls();
            mUninitializedControlObjects.remove(controlsObject);
        }
        controlsObject.doUpdateControls();
    }

    /**
     * Returns the list of control objects
     *
     * @return the control objects
     */
    public List<Controls> getControlObjects() {
        return mControlObjects;
    }

    /**
     * Adds a control with the initialization state "uninitialized" and invalidates the controller,
     * so the control is initialized on the next update of the controls
     *
     * @param controlsObject control object
     */
    public void addControlObject(Controls controlsObject) {
        // The control is put in both lists and an update is posted. If the controller is not
        // visible, that pass does nothing and the control waits for the update in onResume.
        mControlObjects.add(controlsObject);
        mUninitializedControlObjects.add(controlsObject);
        invalidate();
    }
    /**
     * Adds a collection of control objects, see addControlObject
     *
     * @param controlsObjects a collection of control objects
     */
    public void addControlObjects(Collection<Controls> controlsObjects) {
        for (final Controls controlObject : controlsObjects) {
            addControlObject(controlObject);
        }
    }

    /**
     * Removes a control object
     *
     * @param controlsObject control object
     */
    public void removeControlObject(Controls controlsObject) {
        // Removing from both lists means a removed control is neither initialised nor updated
        // later.
        mControlObjects.remove(controlsObject);
        mUninitializedControlObjects.remove(controlsObject);
    }

    /**
     * Clears the list of control objects
     */
    public void clearControlObjects() {
        mControlObjects.clear();
        mUninitializedControlObjects.clear();
    }

    public boolean isVisible() {
        return mVisible;
    }

    protected boolean isInitializedOnce() {
        return mInitializedOnce;
    }

    protected boolean isInitialized() {
        return mInitialized;
    }

    protected boolean isDirty() {
        return mDirty;
    }

    /**
     * A null activity is logged but still returned. Outside the window from bindToActivity to
     * unbindFromActivity, callers receive null.
     */
    public ActivityInstance getActivity() {
        if (mActivity == null) {
            CommonLogger.e(TAG, "Activity is null!");
        }
        return mActivity;
    }

    public void bindToActivity(Activity activity) {
        //noinspection unchecked
        mActivity = (ActivityInstance) activity;
    }

    public void unbindFromActivity() {
        mActivity = null;
    }

    public void invalidate() {
        invalidate(0);
    }

    /**
     * A message is posted even when the controller is already dirty, so several calls in a row
     * each trigger updateControls. For example, after three invalidate(0) calls while visible, the
     * first pass clears mDirty and the next two return without work.
     */
    protected void invalidate(int delay) {
        mDirty = true;

        CommonLogger.d(TAG, "invalidating after " + delay + "ms...");

        Message message = mMessageHandler.obtainMessage();
        message.obj = MSG_INVALIDATE;
        mMessageHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Called when an invalidate message is handled; updates the controls
     */
    public void invalidateInternal() {
        updateControls();
    }

    public void onCreate() {
        CommonLogger.v(TAG, "*** onCreate");

        // The once-hook runs before the per-creation hook. Both run before any lifecycle object's
        // onCreate.
        initControlsOnce();
        initControls();

        for (final ActivityLifecycle obj : mLifecycleObjects) {
            obj.onCreate();
        }
    }

    public void onRestart() {
        CommonLogger.v(TAG, "*** onRestart");

        // Controls are set up again here because onStop released them.
        initControls();
        invalidate();

        for (final ActivityLifecycle obj : mLifecycleObjects) {
            obj.onRestart();
        }
    }

    public void onStart() {
        CommonLogger.v(TAG, "*** onStart");

        // The posted pass does work only if it is handled after onResume has set mVisible.
        invalidate();

        for (final ActivityLifecycle obj : mLifecycleObjects) {
            obj.onStart();
        }
    }

    public void onResume() {
        CommonLogger.v(TAG, "*** onResume");

        // invalidate sets mDirty and mVisible is set next, so the direct updateControls call runs
        // a full pass at once. The message posted just before then finds mDirty false and does
        // nothing.
        invalidate();
        mVisible = true;
        updateControls();

        for (final ActivityLifecycle obj : mLifecycleObjects) {
            obj.onResume();
        }
    }

    public void onPause() {
        CommonLogger.v(TAG, "*** onPause");

        // Lifecycle objects get onPause while mVisible is still true. It is cleared only
        // afterwards.
        for (final ActivityLifecycle obj : mLifecycleObjects) {
            obj.onPause();
        }

        mVisible = false;
    }

    public void onStop() {
        CommonLogger.v(TAG, "*** onStop");

        for (final ActivityLifecycle obj : mLifecycleObjects) {
            obj.onStop();
        }

        // Release follows the lifecycle objects' onStop. It does nothing unless initControls has
        // run since the last release.
        releaseControls();
    }

    public void onDestroy() {
        CommonLogger.v(TAG, "*** onDestroy");

        for (final ActivityLifecycle obj : mLifecycleObjects) {
            obj.onDestroy();
        }
    }

    /**
     * The first non-null dialog stops the loop, so later objects are not asked. The result is null
     * if every object returns null or the list is empty.
     */
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        for (final ActivityLifecycle obj : mLifecycleObjects) {
            dialog = obj.onCreateDialog(id);
            if (dialog != null) {
                break;
            }
        }

        return dialog;
    }

    public void onPrepareDialog(int id, Dialog dialog) {
        for (final ActivityLifecycle obj : mLifecycleObjects) {
            obj.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onBackPressed() {
        for (final ActivityLifecycle obj : mLifecycleObjects) {
            obj.onBackPressed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (final ActivityLifecycle obj : mLifecycleObjects) {
            obj.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * All menu and key defaults return false, which lets the activity fall through to its
     * superclass. Subclasses override them to consume events.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * These are empty hooks for subclasses. Each runs before the same hook on the registered
     * objects.
     */
    protected void doInitControlsOnce() {
    }

    protected void doInitControls() {
    }

    protected void doUpdateControls() {
    }

    protected void doReleaseControls() {
    }

    /**
     * The lifecycle objects and control objects present at this moment get doInitControlsOnce.
     * Objects added later receive it from updateControls or performUpdateControls through the
     * pending list.
     */
    private final void initControlsOnce() {
        if (!mInitializedOnce) {
            doInitControlsOnce();
            for (final ActivityLifecycle obj : mLifecycleObjects) {
                if (obj instanceof Controls) {
                    ((Controls) obj).doInitControlsOnce();
                }
            }
            for (final Controls obj : mControlObjects) {
                obj.doInitControlsOnce();
            }
            mInitializedOnce = true;
        }
    }

    /**
     * Every control initialised here is taken off the pending list so that updateControls does not
     * initialise it a second time. Setting mDirty makes the next visible update pass run.
     */
    private final void initControls() {
        doInitControls();
        for (final ActivityLifecycle obj : mLifecycleObjects) {
            if (obj instanceof Controls) {
                ((Controls) obj).doInitControls();
                mUninitializedControlObjects.remove(obj);
            }
        }
        for (final Controls obj : mControlObjects) {
            obj.doInitControls();
            mUninitializedControlObjects.remove(obj);
        }
        mInitialized = true;
        mDirty = true;
    }

    private final void updateControls() {
        // Both conditions must hold. A pass posted while paused or before onResume returns at once
        // and leaves mDirty set for later.
        if (mDirty && mVisible) {
            doUpdateControls();

            // The flag records whether any controls were pending before the list is cleared. Those
            // controls get both init hooks here, ahead of their first update.
            boolean controlsInitialized = mUninitializedControlObjects.size() > 0;
            for (final Controls obj : mUninitializedControlObjects) {
                obj.doInitControlsOnce();
                obj.doInitControls();
            }
            mUninitializedControlObjects.clear();

            // Lifecycle objects that are Controls get doUpdateControls. Those that are also
            // ActivityControls additionally get refreshView.
            for (final ActivityLifecycle obj : mLifecycleObjects) {
                if (obj instanceof Controls) {
                    ((Controls) obj).doUpdateControls();
                    if (obj instanceof ActivityControls) {
                        ActivityControls obj2 = (ActivityControls) obj;
                        CommonLogger.d(TAG, "*** refreshView of " + obj2);
                        obj2.refreshView();
                    }
                }
            }

            // The three activity base classes implement ActivityControls, so for them refreshView
            // runs on each pass while bound. When unbound, getActivity returns null and the
            // instanceof check fails.
            if (getActivity() instanceof ActivityControls) {
                ActivityControls obj2 = (ActivityControls) getActivity();
                CommonLogger.d(TAG, "*** refreshView of " + obj2);
                obj2.refreshView();
            }

            for (final Controls obj : mControlObjects) {
                obj.doUpdateControls();
            }

            mDirty = false;

            // Controls were initialized during this pass, so update once more
            if (controlsInitialized) {
                // Controls initialised during this pass get one more pass. invalidate sets mDirty
                // again and posts a message, so the follow-up runs while the controller is still
                // visible.
                invalidate();
            }
        }
    }

    private final void releaseControls() {
        // The flag makes release a no-op unless controls were initialised since the last release.
        // Clearing it lets onRestart's initControls set them up again.
        if (mInitialized) {
            doReleaseControls();
            for (final ActivityLifecycle obj : mLifecycleObjects) {
                if (obj instanceof Controls) {
                    ((Controls) obj).doReleaseControls();
                }
            }
            for (final Controls obj : mControlObjects) {
                obj.doReleaseControls();
            }
            mInitialized = false;
        }
    }
}

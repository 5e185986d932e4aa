/*
 * Declares what the activity base classes need from a controller: the lifecycle methods they call,
 * inherited from ActivityEssentials, together with control-object registration, visibility,
 * activity binding and invalidation. AbstractActivityController implements most of these and
 * leaves isDataInitialized, isDataUpdateRunning, invalidateData and loadingScreenIsCancelled to
 * concrete controllers.
 */
package org.syvirel.commonui.activity;

import android.app.Activity;

import java.util.Collection;
import java.util.List;

import org.syvirel.commonui.interfaces.ActivityEssentials;
import org.syvirel.commonui.interfaces.Controls;

public interface AbstractActivityControllerDescription extends ActivityEssentials {
    boolean isDataInitialized();

    boolean isDataUpdateRunning();

    void invalidateData();

    void performUpdateControls(Controls controlsObject);

    void addControlObject(Controls controlObject);

    void addControlObjects(Collection<Controls> controlsObjects);

    void removeControlObject(Controls controlsObject);

    void clearControlObjects();

    List<Controls> getControlObjects();

    boolean isVisible();

    Activity getActivity();

    void bindToActivity(Activity activity);

    void unbindFromActivity();

    void invalidate();

    void loadingScreenIsCancelled();

}

/*
 * List-fragment counterpart of the controller-bound base fragment: it inflates a subclass layout
 * and registers with one controller as a control object. Registration happens in
 * setReferenceController, or in onResume if a controller is present but not yet registered. Unlike
 * the plain fragment, a resume while registered and visible asks the controller to run
 * performUpdateControls for this fragment. It does not call doUpdateControls directly, so the
 * update path is left to the controller.
 */
package org.syvirel.commonui.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.commonui.activity.AbstractActivityControllerDescription;
import org.syvirel.commonui.interfaces.Controls;

/**
 * Abstract Fragment class which provides syvirel-specific overrides.
 *
 */
public abstract class AbstractListFragment<ControllerInterface extends AbstractActivityControllerDescription> extends ListFragment implements Controls {

	protected final String TAG = Utils.getTag(this);

	private boolean 				mRegistered;
	private ControllerInterface 	mReferenceController;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final int	pLayoutId	= this.getLayoutId();

		if (pLayoutId != 0) {
			return inflater.inflate(pLayoutId, container, false);
		} else {
			// With id 0, ListFragment's own default view, which holds the list, is built.
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

	/**
	 * Returns the content view id, or 0 to use the default view.
	 *
	 */
	protected abstract int getLayoutId();


	@Override
	public void onResume() {
		super.onResume();

		if (mReferenceController != null) {
			if (!mRegistered) {

				this.mReferenceController.addControlObject(this);
				mRegistered	= true;
			} else {
				if (mReferenceController.isVisible()) {
					this.mReferenceController.performUpdateControls(this);
				}
			}
		}
	};

	public void setReferenceController(ControllerInterface pActivity) {
		// Only the first non-null controller is kept; later calls, and calls with null, only log a
		// warning.
		if ((pActivity != null) && (!mRegistered)) {
			mReferenceController	= pActivity;

			if (!mRegistered) {

				this.mReferenceController.addControlObject(this);
				mRegistered	= true;
			}
		} else {
			CommonLogger.w(TAG, "Reference controller null or already registered!");
		}
	}

	public ControllerInterface getReferenceController() {
		return mReferenceController;
	}
}

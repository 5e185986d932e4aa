package org.syvirel.sdk.activity;

import android.app.Activity;
import android.widget.Toast;

import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.task.vehicle.TaskVehicleCreateOrUpdate;
import org.syvirel.base.task.vehicle.TaskVehicleDelete;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseController;
import org.syvirel.sdk.core.SyvirelSDKController;

/**
 * Runs at most one save or delete at a time. mExecuting guards both and is cleared on success, on
 * error and on cancel.
 */
public class SyvirelBaseVehicleCreateEditController extends SyvirelSDKBaseController<SyvirelBaseVehicleCreateEditActivity> {
	
	private TaskVehicleCreateOrUpdate mTaskCreateUpdate;
	private TaskVehicleDelete mTaskDelete;

    private boolean mCreateOperation;
    private SyvirelVehicle mVehicle;

    private boolean mExecuting = false;

	@Override
	protected void doApplyDataBegin() {
		super.doApplyDataBegin();
	}

	@Override
	protected void doApplyData(SyvirelResourceKey key, Object value) {
		super.doApplyData(key, value);
		if (value == null) {
			CommonLogger.e(TAG, "Received null for key " + key);
		}
	}
	
	@Override
	protected void doApplyDataEnd() {
		super.doApplyDataEnd();
	}

    void initWithVehicle(SyvirelVehicle vehicle) {
        // Create mode is set only here. A null vehicle means create, starting from an empty
        // SyvirelVehicle.
        mCreateOperation = vehicle == null;
        if (vehicle != null) {
            mVehicle = vehicle;
        } else {
            mVehicle = new SyvirelVehicle();
        }
	}

    boolean isCreateOperation() {
        return mCreateOperation;
    }

	boolean isExecuting() {
        return mExecuting;
    }

    
    SyvirelVehicle getVehicle() {
        // Creates an empty vehicle if initWithVehicle has not run. This does not touch
        // mCreateOperation.
        if(mVehicle == null) {
            mVehicle = new SyvirelVehicle();
        }
        return mVehicle;
    }

    public void performSaveVehicle() {
        // The flag is shared, so a save is refused while a delete runs, and the other way round.
        if (mExecuting) {
            CommonLogger.w(TAG, "Already executing!");
            return;
        }
        mExecuting = true;

        // Any earlier task still referenced is cancelled before it is replaced.
        if (mTaskCreateUpdate != null) {
        	mTaskCreateUpdate.cancel(true);
        }
        mTaskCreateUpdate = new TaskVehicleCreateOrUpdate(this, mVehicle, mCreateOperation) {
            @Override
            protected void onSuccess(SyvirelVehicle vehicle) {
                super.onSuccess(vehicle);
                mExecuting = false;
                mTaskCreateUpdate = null;
                // The vehicle returned by the task replaces the local one. Once saved, it is no
                // longer a create operation.
                mVehicle = vehicle;
                mCreateOperation = false;
                SyvirelBaseVehicleCreateEditController.this.invalidate();

                // If the activity is gone, the outcome is not reported.
                SyvirelBaseVehicleCreateEditActivity activity = SyvirelBaseVehicleCreateEditController.this.getActivity();
                if (activity != null) {
                    activity.vehicleSaved();
                }
            }

            @Override
            protected void onError(Throwable t) {
                super.onError(t);
                mExecuting = false;
                mTaskCreateUpdate = null;

                SyvirelBaseVehicleCreateEditActivity activity = SyvirelBaseVehicleCreateEditController.this.getActivity();
                if (activity != null) {
                    activity.vehicleSaveFailed(t);
                }
            }
        };
        mTaskCreateUpdate.setShowLoadingScreen(false).execute();
    }

    public void performDeleteVehicle() {
        // Create mode is cleared after a successful save, so deleting is refused only for a
        // vehicle that has not been saved yet.
        if (isCreateOperation()) {
            Activity activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, SyvirelSDKController.getInstance().getResourceIdHelper().getString("syvirel_sdk_internal_error_new_vehicle_cannot_be_deleted"), Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (mExecuting) {
            CommonLogger.w(TAG, "Already executing!");
            return;
        }
        mExecuting = true;

        if (mTaskDelete != null) {
        	mTaskDelete.cancel(true);
        }
        mTaskDelete = new TaskVehicleDelete(this, mVehicle.getIdent()) {
            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                mTaskDelete = null;
                mExecuting = false;

                SyvirelBaseVehicleCreateEditActivity activity = SyvirelBaseVehicleCreateEditController.this.getActivity();
                if (activity != null) {
                    activity.vehicleDeleted();
                }
            }

            @Override
            protected void onError(Throwable t) {
                super.onError(t);
                mTaskDelete = null;
                mExecuting = false;

                SyvirelBaseVehicleCreateEditActivity activity = SyvirelBaseVehicleCreateEditController.this.getActivity();
                if (activity != null) {
                    activity.vehicleDeletionFailed(t);
                }
            }
        };
        mTaskDelete.setShowLoadingScreen(false).execute();
    }

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen cancels a pending save or delete.
		cancelAllOperations();
	}
	
	@Override
	public void cancelAllOperations() {
		super.cancelAllOperations();
        // Cleared first, so a new operation can start right after cancelling.
        mExecuting = false;
		if (mTaskCreateUpdate != null) {
			mTaskCreateUpdate.cancel(true);
			mTaskCreateUpdate = null;
		}
		if (mTaskDelete != null) {
			mTaskDelete.cancel(true);
			mTaskDelete = null;
		}
	}
}

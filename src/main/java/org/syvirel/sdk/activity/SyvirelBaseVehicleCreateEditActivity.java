package org.syvirel.sdk.activity;

import android.os.Bundle;

import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseActivity;

/**
 * Base screen for creating or editing a vehicle. Subclasses learn the outcome of a save or delete
 * only through the four abstract callbacks.
 */
public abstract class SyvirelBaseVehicleCreateEditActivity extends SyvirelSDKBaseActivity<SyvirelBaseVehicleCreateEditController> {

    public static final String INTENT_EXTRA_VEHICLE_FOR_UPDATE = "INTENT_EXTRA_VEHICLE_FOR_UPDATE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra means a new vehicle is created; otherwise the passed vehicle is edited.
		SyvirelVehicle vehicle = (SyvirelVehicle) getIntent().getSerializableExtra(INTENT_EXTRA_VEHICLE_FOR_UPDATE);
        getController().initWithVehicle(vehicle);
	}
	
	@Override
	protected final SyvirelBaseVehicleCreateEditController createController() {
		return new SyvirelBaseVehicleCreateEditController();
	}

	/**
	 * The generic data callbacks are final no-ops, so subclasses cannot hook them; results come
	 * through the vehicle callbacks.
	 */
	@Override
	public final void dataUpdated() {}

	@Override
	public final void dataBeingUpdated() {}

	@Override
	public final void dataUpdateError(Throwable t) {}

	@Override
	public final void dataUpdateError(SyvirelAPIException e) {}

    protected boolean isCreateOperation() {
        return getController().isCreateOperation();
    }

    protected SyvirelVehicle getVehicle() {
        return getController().getVehicle();
    }

    protected boolean isExecuting() {
        return getController().isExecuting();
    }

    protected void performSaveVehicle() {
        getController().performSaveVehicle();
    }

    protected void performDeleteVehicle() {
        getController().performDeleteVehicle();
    }

    public abstract void vehicleSaved();
    public abstract void vehicleSaveFailed(Throwable throwable);
    public abstract void vehicleDeleted();
    public abstract void vehicleDeletionFailed(Throwable throwable);

}

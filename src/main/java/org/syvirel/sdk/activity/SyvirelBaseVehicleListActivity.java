package org.syvirel.sdk.activity;

import java.util.List;

import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseActivity;
import org.syvirel.sdk.core.SyvirelSDKController;

public abstract class SyvirelBaseVehicleListActivity extends SyvirelSDKBaseActivity<SyvirelBaseVehicleListController> {

    @Override
	protected final SyvirelBaseVehicleListController createController() {
		return new SyvirelBaseVehicleListController();
	}

	protected List<SyvirelVehicle> getVehicles() {
        return getController().getVehicles();
    }

    protected SyvirelVehicle getSelectedVehicle() {
        // The selection lives in the shared user settings, not in this screen.
        return SyvirelSDKController.getInstance().getUserData().getSettings().getLastUsedVehicle();
    }

    protected void setSelectedVehicle(SyvirelVehicle syvirelVehicle) {
        // Null is never stored; it selects the unknown vehicle instead.
        if (syvirelVehicle != null) {
            SyvirelSDKController.getInstance().getUserData().getSettings().setLastUsedVehicle(syvirelVehicle);
        } else {
            SyvirelSDKController.getInstance().getUserData().getSettings().selectUnknownVehicle();
        }
    }
}

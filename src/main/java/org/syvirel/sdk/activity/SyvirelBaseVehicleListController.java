package org.syvirel.sdk.activity;

import java.util.ArrayList;
import java.util.List;

import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.data.update.SyvirelResourceKeyFactory;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseController;

public class SyvirelBaseVehicleListController extends SyvirelSDKBaseController<SyvirelBaseVehicleListActivity> {

    private List<SyvirelVehicle> mVehicles = null;
    
    // STANDARD METHODS

	@Override
	protected void doInitControls() {
		super.doInitControls();
		// Key for the vehicle index of the own profile.
		setResourceKey(SyvirelResourceKeyFactory.createVehicleIndexKey(getOwnProfileIdent()));
	}

	@Override
	protected void doApplyData(SyvirelResourceKey key, Object value) {
		super.doApplyData(key, value);
		if (value == null || key == null) {
			CommonLogger.e(TAG, "Received null for key or key is null: " + key);
			return;
		}
		// Assign the data
		if (key.getElementType() == SyvirelElementType.Vehicle) {
			// Stored as given, with no filtering or sorting, unlike the ride offer list.
			mVehicles = (List<SyvirelVehicle>)value;
		}
    }

    List<SyvirelVehicle> getVehicles() {
        // Never null; an empty list stands in until vehicles arrive.
        return mVehicles == null ? new ArrayList<SyvirelVehicle>() : mVehicles;
    }
}

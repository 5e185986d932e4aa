// Stand-in for the Samsung Accessory SDK: where the api package hands over its AccessoryAccessor.
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.AccessoryAccessor;

public final class AccessoryBridge {

    public static AccessoryAccessor accessor;

    private AccessoryBridge() {
    }
}

// Stand-in for the Samsung Accessory SDK: where the api package hands over its AdapterAccessor.
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.AdapterAccessor;

public final class AdapterBridge {

    public static AdapterAccessor accessor;

    private AdapterBridge() {
    }
}

// Stand-in for the Samsung Accessory SDK: where the api package hands over its ServiceConnectionAccessor.
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.ServiceConnectionAccessor;

public final class ServiceConnectionAccess {

    public static ServiceConnectionAccessor accessor;

    private ServiceConnectionAccess() {
    }
}

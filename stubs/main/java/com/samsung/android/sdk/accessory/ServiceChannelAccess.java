// Stand-in for the Samsung Accessory SDK: where the api package hands over its ServiceChannelAccessor.
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.ServiceChannelAccessor;

public final class ServiceChannelAccess {

    public static ServiceChannelAccessor accessor;

    private ServiceChannelAccess() {
    }
}

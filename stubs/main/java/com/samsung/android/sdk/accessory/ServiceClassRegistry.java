// Stand-in for the Samsung Accessory SDK: the app's services that handle accessory attach and detach.
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public final class ServiceClassRegistry {

    private static ServiceClassRegistry instance;

    private final List<String> serviceClassNames = new ArrayList<String>();

    private ServiceClassRegistry(Context context) {
        Intent intent = new Intent("android.accessory.device.action.ATTACHED").setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            serviceClassNames.add(info.serviceInfo.name);
        }
    }

    public static synchronized ServiceClassRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceClassRegistry(context);
        }
        return instance;
    }

    public List<String> getServiceClassNames() {
        return serviceClassNames;
    }
}

// Stand-in for the Samsung Accessory SDK: finds the app's accessory agents among the services its manifest declares.
package com.samsung.accessory.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.samsung.android.sdk.accessory.AgentConfig;
import com.samsung.android.sdk.accessory.SAAgent;

import java.util.ArrayList;
import java.util.List;

final class AgentRegistry {

    private static final AgentRegistry instance = new AgentRegistry();

    static AgentRegistry getInstance() {
        return instance;
    }

    AgentConfig getAgentConfig(Context context) {
        List<String> names = new ArrayList<String>();
        try {
            ServiceInfo[] services = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (int i = 0; services != null && i < services.length; i++) {
                try {
                    if (SAAgent.class.isAssignableFrom(Class.forName(services[i].name))) {
                        names.add(services[i].name);
                    }
                } catch (ClassNotFoundException e) {
                    // declared but not in this build: not an agent
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // own package always exists
        }
        return new AgentConfig(names);
    }

    List<String> getAgentClassNames(AgentConfig config) {
        return config.getAgentClassNames();
    }
}

// Stand-in for the Samsung Accessory SDK: the agent classes an app declares.
package com.samsung.android.sdk.accessory;

import java.util.List;

public final class AgentConfig {

    final List<String> agentClassNames;

    public AgentConfig(List<String> agentClassNames) {
        this.agentClassNames = agentClassNames;
    }

    public List<String> getAgentClassNames() {
        return agentClassNames;
    }
}

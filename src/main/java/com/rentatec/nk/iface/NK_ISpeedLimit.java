/*
 * A speed limit: its speed, its kind and the condition it depends on.
 */
package com.rentatec.nk.iface;

public interface NK_ISpeedLimit extends NK_IObject {

    public NK_Speed getValue();

    public NK_SpeedLimitType getType();

    public NK_SpeedLimitDependency getDependency();
}

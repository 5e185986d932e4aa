/*
 * A speaker's name and whether its voice is synthesized.
 */
package com.rentatec.nk.iface;

public interface NK_ISpeakerInfo extends NK_IObject {

    public String getName();

    public boolean synthesized();
}

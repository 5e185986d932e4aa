/*
 * Gives access to the NK_IOvmReader and has no other member.
 */
package com.rentatec.nk.iface;

public interface NK_IExtDataManager extends NK_IObject {

    public NK_IOvmReader getOvmReader();
}

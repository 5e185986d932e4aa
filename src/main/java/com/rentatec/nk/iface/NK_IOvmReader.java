/*
 * Checks a file for scenic routes and loads them as an array.
 */
package com.rentatec.nk.iface;

public interface NK_IOvmReader extends NK_IObject {

    public boolean hasScenicRoutes(String fileName);

    public NK_IObjectArray<NK_IScenicRoute> loadScenicRoutes(String fileName);
}

/*
 * One storage unit for GPrimitive data.
 */
package com.briroto.android.core;

import com.briroto.android.hal.GContextHolder;
import com.briroto.android.lib.GBrirotoPrivate;

public interface GStorageUnit
{
    /**
     * load and save move data in and out, exists tests for stored data and remove deletes it.
     */
    GPrimitive load();
    boolean exists();
    void close();
    /**
     * There are two ways to open a unit: for a user from the SDK, or in a directory from a context
     * holder. Both take a file postfix.
     */
    void open(GBrirotoPrivate ping, String userId, String filePostfix);
    void openDirectory(GContextHolder contextHolder, String prefix, String dirName, String filePostfix);
    void remove();
    void save(GPrimitive data);
}

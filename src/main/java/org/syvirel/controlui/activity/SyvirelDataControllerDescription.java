/*
 * Contract for controllers whose data is driven by a list of resource keys. It declares operations
 * to set, add or remove keys, find the first key of an element type, and invalidate data with or
 * without the cache or only when dirty. It also declares queries for initialized and applied
 * state.
 */
package org.syvirel.controlui.activity;

import java.util.List;

import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;

public interface SyvirelDataControllerDescription extends SyvirelBaseControllerDescription {

	void showLoadingScreen();

	List<SyvirelResourceKey> getResourceKeys();

	SyvirelResourceKey getFirstResourceKeyWithType(SyvirelElementType elementType);

	boolean isDataInitialized();

	boolean isDataApplied();

	void invalidateData(final boolean invalidateCache);

	void invalidateData();

	void invalidateIfDirty(final boolean invalidateCache);

	void setResourceKey(final SyvirelResourceKey resourceKey);

	void addResourceKey(final SyvirelResourceKey resourceKey);

	void addResourceKeys(final List<SyvirelResourceKey> resourceKeys);

	void setResourceKeys(final List<SyvirelResourceKey> resourceKeys);

	/**
	 * Returns a boolean, so implementers report whether a key was removed.
	 */
	boolean removeResourceKey(final SyvirelResourceKey resourceKey);

}

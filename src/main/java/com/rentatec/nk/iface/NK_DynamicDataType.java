package com.rentatec.nk.iface;

/**
 * Kind of dynamic data fed to the kernel by a data sensor. The first constant is the neutral one.
 */
public enum NK_DynamicDataType {
	DYNAMIC_DATA_DEFAULT;
}

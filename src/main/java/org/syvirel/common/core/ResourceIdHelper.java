package org.syvirel.common.core;

import android.content.Context;

/**
 * Resolves resource names to the ids of the app's resources. Before the library context exists,
 * names are looked up in org.syvirel.sdk.lib.R, whose ids the app's resources keep.
 */
public class ResourceIdHelper {
	private final String mPackageName;

	/**
	 * @param packageName package that holds the resources; empty for the app's own package
	 */
	public ResourceIdHelper(String packageName) {
		mPackageName = packageName;
	}

	/**
	 * @return the id of the named resource of the given type, or 0 if there is none
	 */
	protected int getIdentifier(String name, String type) {
		if (!BaseContext.isNullInstance()) {
			Context context = BaseContext.getInstance().getContext();
			String packageName = (mPackageName == null || mPackageName.length() == 0) ? context.getPackageName() : mPackageName;
			return context.getResources().getIdentifier(name, type, packageName);
		}
		try {
			return Class.forName("org.syvirel.sdk.lib.R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * @return the string id for the name, or 0 if there is none
	 */
	public int getStringResourceId(String name) {
		return getIdentifier(name, "string");
	}
}

package org.syvirel.base.core;

import android.content.res.Resources;

import org.syvirel.common.core.BaseContext;
import org.syvirel.common.core.ResourceIdHelper;

/**
 * The resource helper of the carpool library: string and drawable ids by name.
 */
public class SyvirelResourceIdHelper extends ResourceIdHelper {

	public SyvirelResourceIdHelper(String packageName) {
		super(packageName);
	}

	/**
	 * @return the drawable id for the name
	 * @throws Resources.NotFoundException if the app has no such drawable
	 */
	public int getDrawableResourceId(String name) {
		int id = getIdentifier(name, "drawable");
		if (id == 0) {
			throw new Resources.NotFoundException("drawable " + name);
		}
		return id;
	}

	/**
	 * @return the text of the named string
	 */
	public String getString(String name) {
		return BaseContext.getInstance().getContext().getString(getStringResourceId(name));
	}
}

package com.a.a.a;

import android.content.res.Resources;

import org.syvirel.common.core.BaseContext;

/**
 * The resource helper of the carpool library: string and drawable ids by name.
 */
public class a_2 extends ParcelHelper {

	public a_2(String packageName) {
		super(packageName);
	}

	/**
	 * @return the drawable id for the name
	 * @throws Resources.NotFoundException if the app has no such drawable
	 */
	public int b(String name) {
		int id = getIdentifier(name, "drawable");
		if (id == 0) {
			throw new Resources.NotFoundException("drawable " + name);
		}
		return id;
	}

	public int getStringResId(String name) {
		return a(name);
	}

	public int getStringResourceId(String name) {
		return a(name);
	}

	public int getResourceIdentifier(String name) {
		return a(name);
	}

	public int getDrawableResId(String name) {
		return b(name);
	}

	public int getDrawableResourceId(String name) {
		return b(name);
	}

	/**
	 * @return the text of the named string
	 */
	public String getString(String name) {
		return BaseContext.getInstance().getContext().getString(a(name));
	}
}

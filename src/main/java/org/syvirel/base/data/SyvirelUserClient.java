/*
 * Carries the name and slug of the client an API user is authorized through, read from JSON under
 * those keys and Serializable so it can be stored with other data. The setters are protected, so
 * code outside this package that does not subclass it can only read the values.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Client reference for the authorization of an API user.
 * 
 *
 */
public class SyvirelUserClient implements Serializable {

	private static final long serialVersionUID = -1217772912905761234L;

	@SerializedName(value = "name")
	private String mName;

	@SerializedName(value = "slug")
	private String mSlug;

	/**
	 * @return the name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	protected void setName(String name) {
		this.mName = name;
	}

	/**
	 * @return the slug
	 */
	public String getSlug() {
		return mSlug;
	}

	/**
	 * @param slug
	 *            the slug to set
	 */
	protected void setSlug(String slug) {
		this.mSlug = slug;
	}

	@Override
	public String toString() {
		return "SyvirelUserClient [mName=" + mName + ", mSlug=" + mSlug + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mSlug == null) ? 0 : mSlug.hashCode());
		return result;
	}

	/**
	 * Uses getClass, so subclasses never equal this class; name and slug must both match, with
	 * null matching only null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SyvirelUserClient other = (SyvirelUserClient) obj;
		if (mName == null) {
			if (other.mName != null)
				return false;
		} else if (!mName.equals(other.mName))
			return false;
		if (mSlug == null) {
			if (other.mSlug != null)
				return false;
		} else if (!mSlug.equals(other.mSlug))
			return false;
		return true;
	}

}

/*
 * Gives each resource a string identity and an integer version read from JSON. The JSON id is kept
 * as the full ident, and a short ident is derived from it. setFullIdent rebuilds the short ident
 * at once, and getIdent fills it in lazily, because Gson sets only the full field. Resource keys,
 * equality and hashing use the short ident plus the version, so two full idents that differ only
 * after the hyphen compare equal.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import org.syvirel.base.SyvirelCommonBase;
import org.syvirel.base.data.update.SyvirelResourceKey;

public abstract class SyvirelBase extends SyvirelCommonBase implements SyvirelResource  {

	private static final long serialVersionUID = 1891969932727850620L;

	@SerializedName("id")
	private String fullident;
	
	private String ident;
	
	@SerializedName("version")
	private Integer version = 0;

	private void updateIdent() {
		if (fullident == null) {
			ident = null;
		} else {
			try {
				// An id that starts with a non-digit is used whole, hyphens included, so "abc-5"
				// stays "abc-5".
				if ((fullident.length() > 0) && !Character.isDigit(fullident.charAt(0))) {
					// We have a new Ident, no version in that ident
					ident = fullident;
				} else {
					// Keeps the text before the first hyphen. "1234-7" gives "1234", "1234"
					// without a hyphen stays "1234", and an empty id also lands here and gives an
					// empty ident.
					ident = fullident.split("-")[0];
				}
			}
			catch (Exception e) {
				ident = fullident;
			}
		}
	}
	
	@Override
	public SyvirelResourceKey getElementResourceKey() {
		return new SyvirelResourceKey(getElementType(), getIdent());
	}

	public String getFullIdent() {
		return this.fullident;
	}
	
	public void setFullIdent(final String fullident) {
		this.fullident = fullident;
		updateIdent();
	}
	
	public String getIdent() {
		// While fullident is null this runs on every call and returns null.
		if (ident == null) {
			updateIdent();
		}
		return this.ident;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(final Integer version) {
		this.version = version;
	}
	
	@Override
	public String toString() {
		return "SyvirelBase [fullident=" + this.fullident + 
				", ident=" + this.getIdent() + ", version=" + this.version + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.getIdent() == null) ? 0 : this.getIdent().hashCode());
		result = prime * result + ((this.version == null) ? 0 : this.version.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final SyvirelBase other = (SyvirelBase) obj;
		if (this.getIdent() == null) {
			if (other.getIdent() != null) {
				return false;
			}
		}
		else if (!this.getIdent().equals(other.getIdent())) {
			return false;
		}
		if (this.version == null) {
			if (other.version != null) {
				return false;
			}
		}
		else if (!this.version.equals(other.version)) {
			return false;
		}
		return true;
	}	
	
}

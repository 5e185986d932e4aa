/*
 * Immutable, serializable pair of an ETag string and an int URL hash, both fixed at construction.
 */
package org.syvirel.base.data;

import java.io.Serializable;

public class SyvirelETag implements Serializable {
	private static final long serialVersionUID = 8539791880525435539L;
	
	private final String mETag;
	private final int mUrlHash;
	
	/**
	 * Stores both values as given; neither is checked or computed here, so a null eTag stays null.
	 */
	public SyvirelETag(String eTag, int urlHash) {
		this.mETag = eTag;
		this.mUrlHash = urlHash;
	}
	
	public String getETag() {
		return mETag;
	}
	
	public int getUrlHash() {
		return mUrlHash;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SyvirelETag [mETag=");
		builder.append(mETag);
		builder.append(", mUrlHash=");
		builder.append(mUrlHash);
		builder.append("]");
		return builder.toString();
	}
}

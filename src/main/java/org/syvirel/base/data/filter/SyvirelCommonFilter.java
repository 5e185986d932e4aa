/*
 * Holds four optional Date bounds on creation and update time. clone gives each copy its own Date
 * objects, and equals and hashCode compare the same four fields, treating two nulls as equal.
 */
package org.syvirel.base.data.filter;

import java.io.Serializable;
import java.util.Date;

/**
 * Common filter information (creation and update dates)
 *
 */
public class SyvirelCommonFilter implements Serializable, Cloneable {
	
	/**
	 * Serial version
	 */
	private static final long serialVersionUID = -427179728276903385L;
	
	// Properties
	private Date createdAfter;
	private Date createdBefore;
	private Date updatedAfter;
	private Date updatedBefore;
	
	@Override
	public SyvirelCommonFilter clone() throws CloneNotSupportedException {
		// super.clone() already copies every field. These assignments replace the Date
		// references with copies, so the original and the clone do not share mutable Date objects.
		SyvirelCommonFilter clone = (SyvirelCommonFilter) super.clone();
		
		// A null field stays null, because calling clone on null would throw a
		// NullPointerException.
		clone.createdAfter = createdAfter == null ? null : (Date) createdAfter.clone();
		clone.createdBefore = createdBefore == null ? null : (Date) createdBefore.clone();
		clone.updatedAfter = updatedAfter == null ? null : (Date) updatedAfter.clone();
		clone.updatedBefore = updatedBefore == null ? null : (Date) updatedBefore.clone();
		
		return clone;
	}

	/**
	 * Returns the stored reference, not a copy, so calling setTime on the result changes this
	 * filter too.
	 */
	public Date getCreatedAfter() {
		return createdAfter;
	}

	/**
	 * Stores the caller's Date without copying it, so later changes the caller makes to that Date
	 * also change this filter.
	 */
	public void setCreatedAfter(Date createdAfter) {
		this.createdAfter = createdAfter;
	}

	public Date getCreatedBefore() {
		return createdBefore;
	}

	public void setCreatedBefore(Date createdBefore) {
		this.createdBefore = createdBefore;
	}

	public Date getUpdatedAfter() {
		return updatedAfter;
	}

	public void setUpdatedAfter(Date updatedAfter) {
		this.updatedAfter = updatedAfter;
	}

	public Date getUpdatedBefore() {
		return updatedBefore;
	}

	public void setUpdatedBefore(Date updatedBefore) {
		this.updatedBefore = updatedBefore;
	}

	@Override
	public String toString() {
		// Each Date prints through Date.toString in the JVM's default timezone, and a null field
		// prints as "null".
		return "SyvirelCommonFilter [createdAfter=" + createdAfter
				+ ", createdBefore=" + createdBefore + ", updatedAfter="
				+ updatedAfter + ", updatedBefore=" + updatedBefore + "]";
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals, so equal filters get equal hashes. With all four
		// fields null, the result is 31*31*31*31 = 923521.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((createdAfter == null) ? 0 : createdAfter.hashCode());
		result = prime * result
				+ ((createdBefore == null) ? 0 : createdBefore.hashCode());
		result = prime * result
				+ ((updatedAfter == null) ? 0 : updatedAfter.hashCode());
		result = prime * result
				+ ((updatedBefore == null) ? 0 : updatedBefore.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// The getClass comparison means an instance of a subclass never equals a plain
		// SyvirelCommonFilter.
		if (getClass() != obj.getClass()) return false;
		SyvirelCommonFilter other = (SyvirelCommonFilter) obj;
		// A null field matches only null. Date.equals compares millisecond values, so two separate
		// Date objects holding the same instant count as equal.
		if (createdAfter == null) {
			if (other.createdAfter != null) return false;
		} else if (!createdAfter.equals(other.createdAfter)) return false;
		if (createdBefore == null) {
			if (other.createdBefore != null) return false;
		} else if (!createdBefore.equals(other.createdBefore)) return false;
		if (updatedAfter == null) {
			if (other.updatedAfter != null) return false;
		} else if (!updatedAfter.equals(other.updatedAfter)) return false;
		if (updatedBefore == null) {
			if (other.updatedBefore != null) return false;
		} else if (!updatedBefore.equals(other.updatedBefore)) return false;
		return true;
	}
	
}

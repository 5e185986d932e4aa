package org.syvirel.base.data.filter;

import java.io.Serializable;

import org.syvirel.base.SyvirelCommonBase;

/**
 * Combines ride filter, common filter and pagination information
 *
 */
public class SyvirelResourceFilter extends SyvirelCommonBase implements Serializable, Cloneable {
	
	/**
	 * Serial version
	 */
	private static final long serialVersionUID = 4210059723598030031L;

	// Properties
	private SyvirelRideFilter rideFilter;
	private SyvirelCommonFilter commonFilter;
	private SyvirelPaginationInfo paginationInfo;
	
	
	/**
	 * Create a copy of this filter
	 * 
	 * @return copy of this filter
	 * @throws CloneNotSupportedException
	 */
	@Override
	public SyvirelResourceFilter clone() throws CloneNotSupportedException {
		SyvirelResourceFilter clone = (SyvirelResourceFilter) super.clone();
		
		// Deep-copies each part, which relies on all three being non-null. The constructors and
		// setters keep that rule; a null part would throw NullPointerException here.
		clone.rideFilter = rideFilter.clone();
		clone.commonFilter = commonFilter.clone();
		clone.paginationInfo = paginationInfo.clone();
		
		return clone;
	}
	
	
	/**
	 * Create an empty instance of this class
	 *
	 */
	public SyvirelResourceFilter() {
		// Starts with empty parts, so none of the getters returns null.
		super();
		this.rideFilter = new SyvirelRideFilter();
		this.commonFilter = new SyvirelCommonFilter();
		this.paginationInfo = new SyvirelPaginationInfo();
	}
	
	/**
	 * Create an instance of this class
	 *
	 * @param rideFilter ride filter
	 * @param commonFilter common filter
	 * @param paginationInfo pagination information
	 */
	public SyvirelResourceFilter(SyvirelRideFilter rideFilter, SyvirelCommonFilter commonFilter, SyvirelPaginationInfo paginationInfo) {
		super();
		// Goes through the setters, so null arguments are replaced by empty parts.
		this.setRideFilter(rideFilter);
		this.setCommonFilter(commonFilter);
		this.setPaginationInfo(paginationInfo);
	}
	
	/**
	 * Get ride filter
	 * 
	 * @return ride filter
	 */
	public SyvirelRideFilter getRideFilter() {
		return rideFilter;
	}

	/**
	 * Set ride filter (null is replaced by an empty filter)
	 * 
	 * @param rideFilter ride filter
	 */
	public void setRideFilter(SyvirelRideFilter rideFilter) {
		// Stores the given instance itself, not a copy, so later changes to it show through this
		// filter.
		this.rideFilter = rideFilter;
		
		if (rideFilter == null) {
			this.rideFilter = new SyvirelRideFilter();
		}
	}
	
	/**
	 * Get common filter
	 * 
	 * @return common filter
	 */
	public SyvirelCommonFilter getCommonFilter() {
		return commonFilter;
	}
	
	/**
	 * Set common filter (null is replaced by an empty filter)
	 * 
	 * @param commonFilter common filter
	 */
	public void setCommonFilter(SyvirelCommonFilter commonFilter) {
		this.commonFilter = commonFilter;
		
		if (commonFilter == null) {
			this.commonFilter = new SyvirelCommonFilter();
		}
	}
	
	/**
	 * Get pagination information
	 * 
	 * @return pagination information
	 */
	public SyvirelPaginationInfo getPaginationInfo() {
		return paginationInfo;
	}
	
	/**
	 * Set pagination information (null is replaced by empty pagination information)
	 * 
	 * @param paginationInfo pagination information
	 */
	public void setPaginationInfo(SyvirelPaginationInfo paginationInfo) {
		// Same rule as the other setters: the field is never left null.
		this.paginationInfo = paginationInfo;
		
		if (paginationInfo == null) {
			this.paginationInfo = new SyvirelPaginationInfo();
		}
	}


	@Override
	public String toString() {
		return "SyvirelResourceFilter [rideFilter=" + rideFilter
				+ ", commonFilter=" + commonFilter + ", paginationInfo="
				+ paginationInfo + "]";
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((commonFilter == null) ? 0 : commonFilter.hashCode());
		result = prime * result
				+ ((paginationInfo == null) ? 0 : paginationInfo.hashCode());
		result = prime * result
				+ ((rideFilter != null) ? rideFilter.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		// SyvirelCommonBase.equals is not called, so only the three parts take part in the
		// comparison.
		SyvirelResourceFilter other = (SyvirelResourceFilter) obj;
		if (commonFilter == null) {
			if (other.commonFilter != null) return false;
			
		} else if (!commonFilter.equals(other.commonFilter)) return false;
		if (paginationInfo == null) {
			if (other.paginationInfo != null) return false;
			
		} else if (!paginationInfo.equals(other.paginationInfo)) return false;
		
		if (rideFilter == null) {
			if (other.rideFilter != null) return false;
			
		} else if (!rideFilter.equals(other.rideFilter)) return false;
	
		return true;
	}
	
}

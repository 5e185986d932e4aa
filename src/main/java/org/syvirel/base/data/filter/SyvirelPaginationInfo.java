package org.syvirel.base.data.filter;

import java.io.Serializable;

/**
 * Pagination information
 *
 */
public class SyvirelPaginationInfo implements Serializable, Cloneable {
	
	/**
	 * Serial version
	 */
	private static final long serialVersionUID = 7973020408791206474L;
	
	/**
	 * Pagination info to return all results
	 */
	public static SyvirelPaginationInfo PaginationInfoAll = new SyvirelPaginationInfo(true);

	
	// Properties 
	private Integer pageNumberFrom;
	private Integer pageNumberTo;
	private Integer numElementsPerPage;
	/**
	 * Has no setter. Only the protected constructor sets it to true, as PaginationInfoAll does.
	 */
	private boolean loadAll;
	
	
	/**
	 * Create a copy of this pagination info
	 * 
	 * @return copy of this pagination info
	 * @throws CloneNotSupportedException
	 */
	@Override
	public SyvirelPaginationInfo clone() throws CloneNotSupportedException {
		// Integer values are immutable, so sharing them with the clone is enough. The assignments
		// repeat what super.clone() already copied.
		SyvirelPaginationInfo clone = (SyvirelPaginationInfo) super.clone();
		
		clone.pageNumberFrom = pageNumberFrom;
		clone.pageNumberTo = pageNumberTo;
		clone.numElementsPerPage = numElementsPerPage;
		clone.loadAll = loadAll;
		
		return clone;
	}
		
	/**
	 * Create instance
	 *
	 * @param pageNumberFrom page number from (optional)
	 * @param pageNumberTo page number to (optional)
	 * @param numElementsPerPage number of elements per page (optional)
	 */
	public SyvirelPaginationInfo(Integer pageNumberFrom, Integer pageNumberTo, Integer numElementsPerPage) {
		// Any of the three may be null. No range or order between from and to is checked.
		this.pageNumberFrom = pageNumberFrom;
		this.pageNumberTo = pageNumberTo;
		this.numElementsPerPage = numElementsPerPage;
		this.loadAll = false;
	}
	
	/**
	 * Create empty pagination info
	 * 
	 */
	public SyvirelPaginationInfo() {
		this.loadAll = false;
	}
	
	
	/**
	 * Create instance for loading all results
	 *
	 * @param loadAll load all elements
	 */
	protected SyvirelPaginationInfo(boolean loadAll) {
		// The page fields stay null here.
		this.loadAll = loadAll;
	}
	
	/**
	 * Check if all elements should be loaded
	 * 
	 * @return load all elements
	 */
	public boolean getLoadAll() {
		return loadAll;
	}

	/**
	 * Get page number from (optional)
	 * 
	 * @return page number from
	 */
	public Integer getPageNumberFrom() {
		return pageNumberFrom;
	}

	/**
	 * Set page number from (optional)
	 * 
	 * @param pageNumberFrom page number from
	 */
	public void setPageNumberFrom(Integer pageNumberFrom) {
		this.pageNumberFrom = pageNumberFrom;
	}

	/**
	 * Get page number to (optional)
	 * 
	 * @return page number to
	 */
	public Integer getPageNumberTo() {
		return pageNumberTo;
	}

	/**
	 * Set page number to (optional)
	 * 
	 * @param pageNumberTo page number to
	 */
	public void setPageNumberTo(Integer pageNumberTo) {
		this.pageNumberTo = pageNumberTo;
	}

	/**
	 * Get number of elements per page (optional)
	 * 
	 * @return number of elements per page
	 */
	public Integer getNumElementsPerPage() {
		return numElementsPerPage;
	}
	
	/**
	 * Set number of elements per page (optional)
	 * 
	 * @param numElementsPerPage number of elements per page
	 */
	public void setNumElementsPerPage(Integer numElementsPerPage) {
		this.numElementsPerPage = numElementsPerPage;
	}

	@Override
	public String toString() {
		// loadAll is not printed, so PaginationInfoAll reads like empty pagination info.
		return "SyvirelPaginationInfo [pageNumberFrom=" + pageNumberFrom
				+ ", pageNumberTo=" + pageNumberTo + ", numElementsPerPage="
				+ numElementsPerPage + "]";
	}

	@Override
	public int hashCode() {
		// loadAll is left out of hashCode and equals. PaginationInfoAll therefore equals any
		// instance made with the no-argument constructor, and a set or map cannot tell the two
		// apart.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((numElementsPerPage == null) ? 0 : numElementsPerPage
						.hashCode());
		result = prime * result
				+ ((pageNumberFrom == null) ? 0 : pageNumberFrom.hashCode());
		result = prime * result
				+ ((pageNumberTo == null) ? 0 : pageNumberTo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		SyvirelPaginationInfo other = (SyvirelPaginationInfo) obj;
		if (numElementsPerPage == null) {
			if (other.numElementsPerPage != null) return false;
		} else if (!numElementsPerPage.equals(other.numElementsPerPage)) return false;
		if (pageNumberFrom == null) {
			if (other.pageNumberFrom != null) return false;
		} else if (!pageNumberFrom.equals(other.pageNumberFrom)) return false;
		if (pageNumberTo == null) {
			if (other.pageNumberTo != null) return false;
		} else if (!pageNumberTo.equals(other.pageNumberTo)) return false;
		return true;
	}
	
}

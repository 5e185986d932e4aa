package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.Date;

import org.syvirel.base.SyvirelCommonBase;
import org.syvirel.base.data.update.SyvirelResourceKey;

/**
 * Base class for Syvirel DTO that can be added to a stream. Provides the creation and update timestamps as well as a
 * common <code>toString()</code> method.
 * 
 *
 */
public abstract class SyvirelStreamBase extends SyvirelCommonBase implements SyvirelResource {

	private static final long serialVersionUID = -4354435757287085957L;

	/**
	 * Gets a Comparator that sorts {@link SyvirelStreamBase} objects for their <code>updatedAt</code> attribute.
	 * 
	 * @param asc is the sort order "ascending"?
	 * @return the comparator...
	 */
	public static Comparator<SyvirelStreamBase> getUpdatedAtComparator(final boolean asc) {
		return new Comparator<SyvirelStreamBase>() {

			// -1 turns the ascending order of updatedAt into a descending one.
			private final int factor = asc ? 1 : -1;

			@Override
			public final int compare(SyvirelStreamBase syvirelElement1, SyvirelStreamBase syvirelElement2) {
				// Both elements need a non-null updatedAt, since compareTo is called on one with
				// the other as argument.
				return syvirelElement1.getUpdatedAt().compareTo(syvirelElement2.getUpdatedAt()) * factor;
			}
		};
	}

	@SerializedName(value = "created_at")
	private Date createdAt;

	@SerializedName(value = "updated_at")
	private Date updatedAt;

	@Override
	public SyvirelResourceKey getElementResourceKey() {
		// The key carries only the element type, with a null id.
		return new SyvirelResourceKey(getElementType(), null);
	}

	public Date getTimestamp() {
		// The stream timestamp is the update time, not the creation time.
		return updatedAt;
	}

	/**
	 * Gets the "createdAt".
	 * 
	 * @return the createdAt
	 */
	public Date getCreatedAt() {
		return createdAt;
	}

	/**
	 * Sets the "createdAt" date.
	 * 
	 * @param createdAt the createdAt to set
	 */
	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * Gets the "updatedAt" date.
	 * 
	 * @return the updatedAt
	 */
	public Date getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * Sets the "updatedAt" date.
	 * 
	 * @param updatedAt the updatedAt to set
	 */
	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * Gets the referenced {@link SyvirelResourceKey} for this stream item.
	 * 
	 * @return the resource key
	 */
	public abstract SyvirelResourceKey getReferencedResourceKey();

	@Override
	public String toString() {
		return "SyvirelStreamBase [createdAt=" + createdAt + ", updatedAt=" + updatedAt + "]";
	}

	/**
	 * Comparator for timestamps, ascending; missing timestamps come first.
	 * 
	 */
	public static class TimestampComparatorAsc implements Comparator<SyvirelActivity> {
		@Override
		public int compare(SyvirelActivity e1, SyvirelActivity e2) {
			Date date1 = e1.getTimestamp();
			Date date2 = e2.getTimestamp();

			if (date1 == null) {
				// Missing timestamps sort before all present ones; two missing ones are equal.
				return (date2 == null) ? 0 : -1;
			} else if (date2 == null) {
				return 1;
			} else {
				return date1.compareTo(date2);
			}
		}
	}

	/**
	 * Comparator for timestamps, descending.
	 * 
	 */
	public static class TimestampComparatorDesc implements Comparator<SyvirelActivity> {
		@Override
		public int compare(SyvirelActivity e1, SyvirelActivity e2) {
			Date date1 = e1.getTimestamp();
			Date date2 = e2.getTimestamp();

			// Missing timestamps sort after all present ones here, the reverse of the ascending
			// comparator.
			if (date2 == null) {
				return (date1 == null) ? 0 : -1;
			} else if (date1 == null) {
				return 1;
			} else {
				return date2.compareTo(date1);
			}
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((createdAt == null) ? 0 : createdAt.hashCode());
		result = prime * result + ((updatedAt == null) ? 0 : updatedAt.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Equality looks only at the two timestamps and the exact class, so different elements
		// with equal timestamps compare equal.
		if (getClass() != obj.getClass())
			return false;
		SyvirelStreamBase other = (SyvirelStreamBase) obj;
		if (createdAt == null) {
			if (other.createdAt != null)
				return false;
		} else if (!createdAt.equals(other.createdAt))
			return false;
		if (updatedAt == null) {
			if (other.updatedAt != null)
				return false;
		} else if (!updatedAt.equals(other.updatedAt))
			return false;
		return true;
	}
}

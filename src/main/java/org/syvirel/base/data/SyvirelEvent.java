/*
 * Holds a stream event read from JSON: its type, a URL, the type of the resource it concerns and
 * an embedded resource object. The referenced resource key is computed from the URL through
 * SyvirelUtils on each call, so it follows any later setUrl. Getters substitute Unknown and
 * Invalid for missing type values, while equals and hashCode work on the raw fields. A comparator
 * orders events by the createdAt inherited from SyvirelStreamBase.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.Date;

import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.types.SyvirelEventType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.util.SyvirelUtils;

public class SyvirelEvent 
extends SyvirelStreamBase {

	private static final long serialVersionUID = 6380937922152615020L;
	
	@Override
	public SyvirelElementType getElementType() {
		return SyvirelElementType.Event;
	}

	@Override
	public SyvirelResourceKey getReferencedResourceKey() {
		// Computed rather than stored, so changing url through setUrl changes the key returned
		// next.
		return SyvirelUtils.getResourceKeyFromURLString(url);
	}
	// ---

	@SerializedName("event_type")
	private SyvirelEventType eventType;

	@SerializedName("url")
	private String url;

	@SerializedName("event_resource_type")
	private SyvirelElementType eventResourceType;

	@SerializedName("event_resource")
	private SyvirelBase eventResource;

	public SyvirelEventType getEventType() {
		// A missing "event_type" reads as SyvirelEventType.Unknown; setEventType(null) has the
		// same effect on this getter.
		return (eventType == null) ? SyvirelEventType.Unknown : eventType;
	}
	public void setEventType(SyvirelEventType eventType) {
		this.eventType = eventType;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public SyvirelElementType getEventResourceType() {
		// Invalid is the fallback when "event_resource_type" was absent.
		return (eventResourceType == null) ? SyvirelElementType.Invalid : eventResourceType;
	}
	public void setEventResourceType(SyvirelElementType eventResourceType) {
		this.eventResourceType = eventResourceType;
	}

	public SyvirelBase getEventResource() {
		return eventResource;
	}
	public void setEventResource(SyvirelBase eventResource) {
		this.eventResource = eventResource;
	}

	@Override
	public String toString() {
		return "SyvirelEvent [eventType=" + eventType + ", url=" + url
				+ ", eventResourceType=" + eventResourceType + ", eventResource="
				+ eventResource + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Takes the SyvirelStreamBase hash first, then the four event fields that equals compares.
		int result = super.hashCode();
		result = prime * result + ((eventResource == null) ? 0 : eventResource.hashCode());
		result = prime * result + ((eventResourceType == null) ? 0 : eventResourceType.hashCode());
		result = prime * result + ((eventType == null) ? 0 : eventType.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		SyvirelEvent other = (SyvirelEvent) obj;
		if (eventResource == null) {
			if (other.eventResource != null)
				return false;
		} else if (!eventResource.equals(other.eventResource))
			return false;
		// Both type fields are compared by reference with !=.
		if (eventResourceType != other.eventResourceType)
			return false;
		if (eventType != other.eventType)
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}

	/**
	 * Oldest first by the createdAt inherited from SyvirelStreamBase. Events without createdAt sort
	 * before all dated ones.
	 */
	public static class CreatedAtComparator implements Comparator<SyvirelEvent> {
		@Override
		public int compare(SyvirelEvent lhsEvent, SyvirelEvent rhsEvent) {
			Date createdAtLhs = lhsEvent.getCreatedAt();
			Date createdAtRhs = rhsEvent.getCreatedAt();
			if (createdAtLhs == null) {
				// Place null to the front
				return (createdAtRhs == null) ? 0 : -1;
			}
			if (createdAtRhs == null) {
				// Place null to the front
				return 1;
			}

			// Actually compare the objects to sort stored attribute values
			return createdAtLhs.compareTo(createdAtRhs);
		}
	}
	
}

/*
 * Holds one activity-stream entry read from JSON: a topic, message, subject icon, extra icons and
 * a link URL, on top of SyvirelStreamBase. The text getters turn null into an empty string, but
 * getIcon does not. getUrl only returns the URL when SyvirelUtils parses it into a key for a ride
 * offer or ride search, and getReferencedResourceKey builds its key from that filtered URL.
 * Equality and hashing extend the superclass versions with all five raw fields.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;

import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.util.SyvirelUtils;

public class SyvirelActivity extends SyvirelStreamBase {

	private static final long serialVersionUID = 5913615832469394977L;

	@SerializedName("topic")
	private String topic;
	
	@SerializedName("message")
	private String message;
	
	@SerializedName("subject_icon")
	private String icon;
	
	@SerializedName("additional_icons")
	private Collection<String> additionalIcons;
	
	@SerializedName("url")
	private String url;	
	
	@Override
	public SyvirelElementType getElementType() {
		return SyvirelElementType.Activity;
	}

	@Override
	public SyvirelResourceKey getReferencedResourceKey() {
		// Goes through getUrl, so any URL that does not point at a ride offer or ride search
		// reaches the parser as null.
		return SyvirelUtils.getResourceKeyFromURLString(getUrl());
	}
	
	public String getTopic() {
		return (topic == null) ? "" : topic;
	}

	public void setTopic(final String topic) {
		this.topic = topic;
	}

	public String getMessage() {
		return (message == null) ? "" : message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(final String icon) {
		this.icon = icon;
	}

	public Collection<String> getAdditionalIcons() {
		// An unset field yields a new empty list on each call, so items added to it are not kept.
		// Once a collection is set, that same instance is returned, and changes to it show in this
		// object.
		return (additionalIcons == null) ? new ArrayList<String>() : additionalIcons;
	}

	public void setAdditionalIcons(final Collection<String> additionalIcons) {
		this.additionalIcons = additionalIcons;
	}

	public String getUrl() {
		// The URL is parsed again on every call. A link the parser cannot turn into a key gives
		// null, and so does a key of any other element type, such as Activity.
		final SyvirelResourceKey referencedResourceKey = SyvirelUtils.getResourceKeyFromURLString(this.url);
		if ((referencedResourceKey == null) || 
				!((referencedResourceKey.getElementType() == SyvirelElementType.RideOffer) || 
				  (referencedResourceKey.getElementType() == SyvirelElementType.RideSearch))) {
			return null;
		}
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so an unset topic shows as null here although getTopic returns an
		// empty string.
		return "SyvirelActivity [super=[" + super.toString() + "], topic=" + this.topic + 
				", message=" + this.message + ", icon=" + this.icon + 
				", additionalIcons=" + this.additionalIcons + ", url=" + this.url + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((this.additionalIcons == null) ? 0 : this.additionalIcons.hashCode());
		result = prime * result + ((this.icon == null) ? 0 : this.icon.hashCode());
		result = prime * result + ((this.message == null) ? 0 : this.message.hashCode());
		result = prime * result + ((this.topic == null) ? 0 : this.topic.hashCode());
		result = prime * result + ((this.url == null) ? 0 : this.url.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final SyvirelActivity other = (SyvirelActivity) obj;
		if (this.additionalIcons == null) {
			if (other.additionalIcons != null) {
				return false;
			}
		}
		else if (!this.additionalIcons.equals(other.additionalIcons)) {
			return false;
		}
		if (this.icon == null) {
			if (other.icon != null) {
				return false;
			}
		}
		else if (!this.icon.equals(other.icon)) {
			return false;
		}
		if (this.message == null) {
			if (other.message != null) {
				return false;
			}
		}
		else if (!this.message.equals(other.message)) {
			return false;
		}
		if (this.topic == null) {
			if (other.topic != null) {
				return false;
			}
		}
		else if (!this.topic.equals(other.topic)) {
			return false;
		}
		// Compares the stored URLs, not getUrl, so two activities whose different non-ride URLs
		// both read back as null still differ.
		if (this.url == null) {
			if (other.url != null) {
				return false;
			}
		}
		else if (!this.url.equals(other.url)) {
			return false;
		}
		return true;
	}

}

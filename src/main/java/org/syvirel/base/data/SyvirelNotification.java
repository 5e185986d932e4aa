/*
 * Models a notification as Gson fills it from its category, topic, message, icon, url and unread
 * keys. Getters replace missing values with Unknown, empty strings or false; the protected setters
 * and markRead change state. Resource keys come from two sources: the url field through
 * getReferencedResourceKey, and slash paths found in the message through
 * getResourceKeysFromMessage. SyvirelUtils.getResourceKeyFromURLString resolves both. equals and
 * hashCode leave out unread, so reading state never affects equality.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.types.SyvirelNotificationType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.util.SyvirelUtils;

/**
 * This class represents a notification. A notification shows a message and may link to objects. 
 */
public class SyvirelNotification extends SyvirelStreamBase {

	private static final long serialVersionUID = 3309523109697596944L;

    @SerializedName("category")
	private SyvirelNotificationType type;
	@SerializedName("topic")
	private String topic; 
	@SerializedName("message")
	private String message; 
    @SerializedName("icon")
	private String icon;
    @SerializedName("url")
	private String url;
    @SerializedName("unread")
    private Boolean unread;
    
    
    @Override
    public SyvirelElementType getElementType() {  
    	return SyvirelElementType.Notification;
    }

    @Override
    public SyvirelResourceKey getReferencedResourceKey () {  
    	// Resolves the raw url field, which may be null, not the empty-string form that getUrl
    	// returns.
    	return SyvirelUtils.getResourceKeyFromURLString(url);
            	
    }
    
	public SyvirelNotificationType getType() {
		return type == null ? SyvirelNotificationType.Unknown : type;
	}

	protected void setType(SyvirelNotificationType type) {
		this.type = type;
	}

	public String getTopic() {
		return topic == null ? "" : topic;
	}

	protected void setTopic(String topic) {
		this.topic = topic;
	}

	public String getMessage() {
		return message == null ? "" : message;
	}

	protected void setMessage(String message) {
		this.message = message;
	}

	public String getIcon() {
		return icon == null ? "" : icon;
	}

	protected void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url == null ? "" : url;
	}

	protected void setUrl(String url) {
		this.url = url;
	}

	public boolean isUnread() {
		// An absent unread key counts as already read.
		return unread == null ? false : unread;
	}

	protected void setUnread(Boolean unread) {
		this.unread = unread;
	}
	
	public void markRead() {
		// Only the local flag changes. Because unread is outside equals and hashCode, a
		// notification stored in a hash set stays findable after this call.
		this.unread = false;
	}
	
	/**
	 * Parses the message for resource key urls and returns a list with them.
	 */
	public List<SyvirelResourceKey> getResourceKeysFromMessage() {
		List<SyvirelResourceKey> resourceKeys = new ArrayList<SyvirelResourceKey>();
		
		// A null message yields an empty list rather than null.
		if (message != null) {
			List<String> matches = new ArrayList<String>();
			// Matches a slash followed by letters, digits, underscores and further slashes,
			// stopping at any other character; in "see /users/ab_1. ok" it finds "/users/ab_1".
			// The pattern is compiled again on each call.
			Matcher matchesPattern = Pattern.compile("/[a-zA-Z0-9_/]+").matcher(message);
		    while (matchesPattern.find()) {
		        matches.add(matchesPattern.group());
		    }
			
		    for (String urlString : matches) {
				SyvirelResourceKey resourceKey = SyvirelUtils.getResourceKeyFromURLString(urlString);
				// Paths that the utility cannot turn into a key come back null and are skipped.
				// Order is kept, and duplicates are not removed.
				if (resourceKey != null) {
					resourceKeys.add(resourceKey);
				}
		    }
		}
		
		return resourceKeys;
	}

	@Override
	public String toString() {
		return "SyvirelNotification [type=" + type + ", topic=" + topic
				+ ", message=" + message + ", icon=" + icon + ", url=" + url
				+ ", unread=" + unread + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((icon == null) ? 0 : icon.hashCode());
		result = prime * result
				+ ((message == null) ? 0 : message.hashCode());
		result = prime * result + ((topic == null) ? 0 : topic.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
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
		SyvirelNotification other = (SyvirelNotification) obj;
		if (icon == null) {
			if (other.icon != null)
				return false;
		} else if (!icon.equals(other.icon))
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (topic == null) {
			if (other.topic != null)
				return false;
		} else if (!topic.equals(other.topic))
			return false;
		// Enum values compare by identity, which also covers both being null.
		if (type != other.type)
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}
	
	
}

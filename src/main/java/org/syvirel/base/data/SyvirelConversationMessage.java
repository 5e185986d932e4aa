/*
 * Holds one message read from JSON: author, recipients, category, body, read-by idents and
 * creation time. Read state is worked out for the current user, taken from SyvirelBaseContext, by
 * looking for that user's ident in the read-by list, and markAsReadBySelf adds the ident locally.
 * The conversation id comes from SyvirelConversation's id helpers applied to the recipients and
 * the author, which lets a message be matched to its conversation. Two comparators sort messages
 * by createdAt in either direction.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.data.types.SyvirelElementType;

public class SyvirelConversationMessage 
extends SyvirelBase {

	private static final long serialVersionUID = 3743237766992764673L;

	@Override
	public SyvirelElementType getElementType() {
		return SyvirelElementType.ConversationMessage;
	}
	// ---

	public boolean isUnread() {
		// Defaults to false, so without a current profile or ident every message counts as read.
		boolean result = false;

		// Read and check users profile
		SyvirelUserProfile ourProfile = SyvirelBaseContext.getInstance().getUserData().getProfile();
		if ((ourProfile != null)
				&& (ourProfile.getIdent() != null)) {

			// Unread unless our profile ident is within the read by states
			if (!getReadBy().contains(ourProfile.getIdent())) {
				result = true;
			}
		}

		return result;
	}

	public void markAsReadBySelf() {
		// Read and check users profile
		SyvirelUserProfile ourProfile = SyvirelBaseContext.getInstance().getUserData().getProfile();
		if ((ourProfile != null)
				&& (ourProfile.getIdent() != null)) {

			// Explicitly create non-null list
			List<String> readStates = getReadBy();
			if (!readStates.contains(ourProfile.getIdent())) {
				// Only add if not already added
				readStates.add(ourProfile.getIdent());

				// Needed when mReadBy was null: getReadBy then returned a detached list, and this
				// assignment is what keeps the new ident. When mReadBy already existed, the add
				// changed it in place and this reassigns the same list.
				mReadBy = readStates;
			}
		}
	}

	public String getConversationId() {
		// Passes mRecipients rather than getRecipients, so a null recipient list gives an empty
		// id. Example with current user a: b writing to [a] gives set {a, b} minus a, which is
		// "b"; a writing to [b] also gives "b", so both directions land in one conversation.
		return SyvirelConversation.getConversationIdForParticipantProfiles(mRecipients, mAuthor);
	}
	// ---

	@SerializedName(value = "author")
	private SyvirelUserProfile mAuthor;

	@SerializedName(value = "recipients")
	private List<SyvirelUserProfile> mRecipients;

	@SerializedName(value = "category")
	private SyvirelMessageCategory mCategory;

	@SerializedName(value = "body")
	private String mBody;

	@SerializedName(value = "read_by")
	private List<String> mReadBy;

	@SerializedName(value = "created_at")
	private Date mCreatedAt;

	public SyvirelUserProfile getAuthor() {
		return mAuthor;
	}

	public List<SyvirelUserProfile> getRecipients() {
		// A null field gives a fresh empty list that is not stored.
		return (mRecipients == null) ? new ArrayList<SyvirelUserProfile>() : mRecipients;
	}

	public SyvirelMessageCategory getCategory() {
		// Falls back to SyvirelMessageCategory.Unknown when the JSON had no category.
		return (mCategory == null) ? SyvirelMessageCategory.Unknown : mCategory;
	}

	public String getBody() {
		// Never returns null; a missing body reads as an empty string, while the field itself
		// stays null for equals, hashCode and toString.
		return (mBody == null) ? "" : mBody;
	}

	public void setBody(String mBody) {
		this.mBody = mBody;
	}

	public List<String> getReadBy() {
		// When mReadBy is null, the returned list is detached from the message; markAsReadBySelf
		// relies on writing it back.
		return (mReadBy == null) ? new ArrayList<String>() : mReadBy;
	}

	public Date getCreatedAt() {
		return mCreatedAt;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((mAuthor == null) ? 0 : mAuthor.hashCode());
		result = prime * result + ((mBody == null) ? 0 : mBody.hashCode());
		result = prime * result + ((mCategory == null) ? 0 : mCategory.hashCode());
		result = prime * result + ((mCreatedAt == null) ? 0 : mCreatedAt.hashCode());
		result = prime * result + ((mReadBy == null) ? 0 : mReadBy.hashCode());
		result = prime * result + ((mRecipients == null) ? 0 : mRecipients.hashCode());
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
		SyvirelConversationMessage other = (SyvirelConversationMessage) obj;
		if (mAuthor == null) {
			if (other.mAuthor != null)
				return false;
		} else if (!mAuthor.equals(other.mAuthor))
			return false;
		if (mBody == null) {
			if (other.mBody != null)
				return false;
		} else if (!mBody.equals(other.mBody))
			return false;
		// Category is compared by reference with != rather than with equals.
		if (mCategory != other.mCategory)
			return false;
		if (mCreatedAt == null) {
			if (other.mCreatedAt != null)
				return false;
		} else if (!mCreatedAt.equals(other.mCreatedAt))
			return false;
		if (mReadBy == null) {
			if (other.mReadBy != null)
				return false;
		} else if (!mReadBy.equals(other.mReadBy))
			return false;
		if (mRecipients == null) {
			if (other.mRecipients != null)
				return false;
		} else if (!mRecipients.equals(other.mRecipients))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SyvirelConversationMessage [mAuthor=" + mAuthor
				+ ", mRecipients=" + mRecipients + ", mCategory=" + mCategory
				+ ", mBody=" + mBody + ", mReadBy=" + mReadBy + ", mCreatedAt="
				+ mCreatedAt + "]";
	}

	public static class CreatedAtComparatorDesc implements Comparator<SyvirelConversationMessage> {

		@Override
		public int compare(SyvirelConversationMessage lhsMessage, SyvirelConversationMessage rhsMessage) {
			Date createdAtLhs = lhsMessage.getCreatedAt();
			Date createdAtRhs = rhsMessage.getCreatedAt();
			// Example: t1 < t2 gives [t2, t1], and messages without createdAt come after all dated
			// ones.
			if (createdAtRhs == null) {
				// Place null to the end
				return (createdAtLhs == null) ? 0 : -1;
			}
			if (createdAtLhs == null) {
				// Place null to the end
				return 1;
			}

			// Actually compare the objects to sort stored attribute values
			return createdAtRhs.compareTo(createdAtLhs);
		}
	}

	public static class CreatedAtComparatorAsc implements Comparator<SyvirelConversationMessage> {

		@Override
		public int compare(SyvirelConversationMessage lhsMessage, SyvirelConversationMessage rhsMessage) {
			Date createdAtLhs = lhsMessage.getCreatedAt();
			Date createdAtRhs = rhsMessage.getCreatedAt();
			// Oldest first; messages with a null createdAt come before all dated ones, and two
			// nulls compare as 0.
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

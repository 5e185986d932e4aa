/*
 * Holds a conversation read from JSON and derives conversation ids from participant idents. The id
 * helpers chain: profiles are reduced to their non-null idents, the given user's ident is added,
 * and then the sorted idents, minus the current user's ident from SyvirelBaseContext, are joined
 * with commas. getForeignUsers and the id helpers both read the current profile from that shared
 * context, so their results depend on what it holds at call time. Two comparators order
 * conversations by updatedAt: newest first with undated ones last, or oldest first with undated
 * ones first.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.data.types.SyvirelElementType;

/**
 * Conversation as deserialized by Gson from the "participants", "unread", "last_message",
 * "created_at" and "updated_at" keys. Equality and hash also include the SyvirelBase state.
 */
public class SyvirelConversation 
extends SyvirelBase {

	private static final long serialVersionUID = 4529081523413561663L;

	@Override
	public SyvirelElementType getElementType() {
		return SyvirelElementType.Conversation;
	}
	// ---

	public List<SyvirelUserProfile> getForeignUsers() {
		// Returns a new list on each call; it stays empty when the current profile, its ident or
		// the participant list is missing, so callers never get null.
		List<SyvirelUserProfile> result = new ArrayList<SyvirelUserProfile>();

		// Read and check users profile
		SyvirelUserProfile ourProfile = SyvirelBaseContext.getInstance().getUserData().getProfile();
		if ((ourProfile != null)
				&& (ourProfile.getIdent() != null)
				&& (mParticipants != null)) {

			// Keeps the JSON order of participants and drops only those whose isOwnProfile() is
			// true.
			for (SyvirelUserProfile participant : mParticipants) {

				if (!participant.isOwnProfile()) {

					result.add(participant);
				}
			}
		}

		return result;
	}

	/**
	 * Works from a set, so each ident appears once; a null set gives an empty string, and so does
	 * a set holding only the current user's ident.
	 */
	private static String getConversationIdForRecipientIds(Set<String> recipientIds) {
		String result = "";

		if (recipientIds != null) {
			List<String> participants = new ArrayList<String>(recipientIds);
			// Natural String order makes the id independent of the set's iteration order, so the
			// same people give the same id.
			Collections.sort(participants);

			// Read and check users profile
			SyvirelUserProfile ourProfile = SyvirelBaseContext.getInstance().getUserData().getProfile();
			if ((ourProfile != null)
					&& (ourProfile.getIdent() != null)) {

				// Remove own user from recipients list
				participants.remove(ourProfile.getIdent());
			}

			StringBuilder strBuilder = new StringBuilder();
			for (String recipient : participants) {

				// Separate participants by comma
				if (strBuilder.length() > 0) {
					strBuilder.append(",");
				}
				strBuilder.append(recipient);
			}

			// Example: set {c, a, b} with current ident a sorts to [a, b, c], drops a and yields
			// "b,c".
			result = strBuilder.toString();
		}

		return result;
	}

	/**
	 * The list is copied into a HashSet, so duplicate idents collapse, and userProfile's ident
	 * joins the set before the private helper removes the current user's ident again.
	 */
	public static String getConversationIdForParticipants(List<String> recipientIds,
			SyvirelUserProfile userProfile) {
		String result = "";

		if (recipientIds != null) {
			// Fill list of participants
			Set<String> participants = new HashSet<String>(recipientIds);
			// Read and check users profile
			if ((userProfile != null)
					&& (userProfile.getIdent() != null)) {

				// Add current user to the list
				participants.add(userProfile.getIdent());
			}

			result = getConversationIdForRecipientIds(participants);
		}

		return result;
	}

	public static String getConversationIdForParticipantProfiles(List<SyvirelUserProfile> recipientProfiles,
			SyvirelUserProfile userProfile) {
		String result = "";

		if (recipientProfiles != null) {

			// Profiles with a null ident are skipped rather than added as null, which keeps nulls
			// out of the later sort.
			List<String> recipientIds = new ArrayList<String>(recipientProfiles.size());
			for (SyvirelUserProfile userProfile1 : recipientProfiles) {

				if (userProfile1.getIdent() != null) {
					recipientIds.add(userProfile1.getIdent());
				}
			}

			result = getConversationIdForParticipants(recipientIds, userProfile);
		}

		return result;
	}
	// ---

	@SerializedName(value = "participants")
	private List<SyvirelUserProfile> mParticipants;

	@SerializedName(value = "unread")
	private Boolean mUnread;

	@SerializedName(value = "last_message")
	private SyvirelConversationMessage mLastMessage;

	@SerializedName(value = "created_at")
	private Date mCreatedAt;

	@SerializedName(value = "updated_at")
	private Date mUpdatedAt;

	public List<SyvirelUserProfile> getParticipants() {
		// A null field yields a fresh empty list that is not stored, so adding to it leaves this
		// conversation unchanged.
		return (mParticipants == null) ? new ArrayList<SyvirelUserProfile>() : mParticipants;
	}

	public boolean isUnread() {
		// Reads the server's unread flag and gives false when the key was absent; unlike
		// SyvirelConversationMessage.isUnread, it does not look at the current user.
		return (mUnread == null) ? false : mUnread;
	}

	public SyvirelConversationMessage getLastMessage() {
		return mLastMessage;
	}

	public Date getCreatedAt() {
		return mCreatedAt;
	}

	public Date getUpdatedAt() {
		return mUpdatedAt;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the SyvirelBase hash and folds in the same five fields that equals compares,
		// so equal objects get equal hashes.
		int result = super.hashCode();
		result = prime * result + ((mCreatedAt == null) ? 0 : mCreatedAt.hashCode());
		result = prime * result + ((mLastMessage == null) ? 0 : mLastMessage.hashCode());
		result = prime * result + ((mParticipants == null) ? 0 : mParticipants.hashCode());
		result = prime * result + ((mUnread == null) ? 0 : mUnread.hashCode());
		result = prime * result + ((mUpdatedAt == null) ? 0 : mUpdatedAt.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Exact class match is required, so a subclass instance is never equal to a
		// SyvirelConversation.
		if (getClass() != obj.getClass())
			return false;
		SyvirelConversation other = (SyvirelConversation) obj;
		if (mCreatedAt == null) {
			if (other.mCreatedAt != null)
				return false;
		} else if (!mCreatedAt.equals(other.mCreatedAt))
			return false;
		if (mLastMessage == null) {
			if (other.mLastMessage != null)
				return false;
		} else if (!mLastMessage.equals(other.mLastMessage))
			return false;
		if (mParticipants == null) {
			if (other.mParticipants != null)
				return false;
		} else if (!mParticipants.equals(other.mParticipants))
			return false;
		if (mUnread == null) {
			if (other.mUnread != null)
				return false;
		} else if (!mUnread.equals(other.mUnread))
			return false;
		if (mUpdatedAt == null) {
			if (other.mUpdatedAt != null)
				return false;
		} else if (!mUpdatedAt.equals(other.mUpdatedAt))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SyvirelConversation [mParticipants=" + mParticipants
				+ ", mUnread=" + mUnread + ", mLastMessage="
				+ mLastMessage + ", mCreatedAt=" + mCreatedAt + ", mUpdatedAt="
				+ mUpdatedAt + "]";
	}

	public static class UpdatedAtComparatorDesc implements Comparator<SyvirelConversation> {

		@Override
		public int compare(SyvirelConversation lhsConversation, SyvirelConversation rhsConversation) {
			// Example: dates t1 < t2 sort as [t2, t1]; a conversation with a null updatedAt goes
			// after both, and two nulls compare as 0.
			Date updatedAtLhs = lhsConversation.getUpdatedAt();
			Date updatedAtRhs = rhsConversation.getUpdatedAt();
			if (updatedAtRhs == null) {
				// Place null to the end
				return (updatedAtLhs == null) ? 0 : -1;
			}
			if (updatedAtLhs == null) {
				// Place null to the end
				return 1;
			}

			// Actually compare the objects to sort stored attribute values
			return updatedAtRhs.compareTo(updatedAtLhs);
		}
	}

	public static class UpdatedAtComparatorAsc implements Comparator<SyvirelConversation> {

		@Override
		public int compare(SyvirelConversation lhsConversation, SyvirelConversation rhsConversation) {
			Date updatedAtLhs = lhsConversation.getUpdatedAt();
			Date updatedAtRhs = rhsConversation.getUpdatedAt();
			// Example: [t2, null, t1] sorts to [null, t1, t2].
			if (updatedAtLhs == null) {
				// Place null to the front
				return (updatedAtRhs == null) ? 0 : -1;
			}
			if (updatedAtRhs == null) {
				// Place null to the front
				return 1;
			}

			// Actually compare the objects to sort stored attribute values
			return updatedAtLhs.compareTo(updatedAtRhs);
		}
	}
}

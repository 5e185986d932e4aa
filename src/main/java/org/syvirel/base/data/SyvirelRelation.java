/*
 * Describes how a source relates to a target: contact state, shared contacts and groups, and
 * relationship kinds. Gson fills each field from the JSON key named on it. Fields use nullable
 * wrappers, so absent keys stay null. The getters turn that into Unknown, false, 0 or a new empty
 * list, but the idents and getRelationships can return null. The class has no setters, so its
 * values come only from Gson filling the fields.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.syvirel.base.data.types.SyvirelRelationType;
import org.syvirel.base.data.types.SyvirelRelationshipTypes;

public class SyvirelRelation {

	@SerializedName("source_type")
	private SyvirelRelationType sourceType;
	
	@SerializedName("source_id")
	private String sourceIdent;
	
	@SerializedName("target_type")
	private SyvirelRelationType targetType;
	
	@SerializedName("target_id")
	private String targetIdent;

	@SerializedName("is_contact")
	private Boolean contact;
	
	@SerializedName("is_requested_contact")
	private Boolean requestedContact;
	
	@SerializedName("is_requesting_contact")
	private Boolean requestingContact;
	
	@SerializedName("has_common_contacts")
	private Boolean commonContacts;

	@SerializedName("has_common_groups")
	private Boolean commonGroups;

	@SerializedName("relationships")
	private List<SyvirelRelationshipTypes> relationships;

	@SerializedName("num_common_groups")
	private Integer numCommonGroups;
	
	/**
	 * Gson cannot instantiate the SyvirelProfileBase interface, so deserializing these lists needs a
	 * type adapter for it.
	 */
	@SerializedName("sample_common_groups")
	private List<SyvirelProfileBase> sampleCommonGroups;
	
	@SerializedName("num_common_contacts")
	private Integer numCommonContacts;
	
	@SerializedName("sample_common_contacts")
	private List<SyvirelProfileBase> sampleCommonContacts;

	public SyvirelRelationType getSourceType() {
		return sourceType == null ? SyvirelRelationType.Unknown : sourceType;
	}

	public String getSourceIdent() {
		return sourceIdent;
	}

	public SyvirelRelationType getTargetType() {
		return targetType == null ? SyvirelRelationType.Unknown : targetType;
	}

	public String getTargetIdent() {
		return targetIdent;
	}

	public boolean isContact() {
		return contact == null ? false : contact;
	}

	public boolean isRequestedContact() {
		return requestedContact == null ? false : requestedContact;
	}
	
	public boolean isRequestingContact() {
		return requestingContact == null ? false : requestingContact;
	}

	public boolean hasCommonContacts() {
		return commonContacts == null ? false : commonContacts;
	}

	public boolean hasCommonGroups() {
		return commonGroups == null ? false : commonGroups;
	}

	public List<SyvirelRelationshipTypes> getRelationships() {
		// Unlike the sample-list getters, this returns null when the key was absent.
		return relationships;
	}

	public int getNumCommonGroups() {
		// The count comes from its own key and is not derived from the sample list's size.
		return numCommonGroups == null ? 0 : numCommonGroups;
	}

	public List<SyvirelProfileBase> getSampleCommonGroups() {
		// A null field gives a fresh empty list on each call, so items added to it are not kept. A
		// non-null list is returned itself, so changing it changes this object.
		return sampleCommonGroups == null ?  new ArrayList<SyvirelProfileBase>() : sampleCommonGroups;
	}
	
	public int getNumCommonContacts() {
		return numCommonContacts == null ? 0 : numCommonContacts;
	}

	public List<SyvirelProfileBase> getSampleCommonContacts() {
		return sampleCommonContacts == null ?  new ArrayList<SyvirelProfileBase>() : sampleCommonContacts;
	}

	@Override
	public String toString() {
		return "SyvirelRelation [sourceType=" + sourceType + ", sourceIdent="
				+ sourceIdent + ", targetType=" + targetType + ", targetIdent="				
				+ targetIdent +  ", contact=" + contact
				+ ", requestedContact=" + requestedContact
				+ ", requestingContact=" + requestingContact
				+ ", commonContacts=" + commonContacts + ", commonGroups="
				+ commonGroups + ", relationships="	+ relationships 
				+  ", numCommonGroups="	+ numCommonGroups 
				+ ", sampleCommonGroups=" + sampleCommonGroups
				+  ", numCommonContacts="	+ numCommonContacts 
				+ ", sampleCommonContacts=" + sampleCommonContacts + "]";
	}
	
	
	

}

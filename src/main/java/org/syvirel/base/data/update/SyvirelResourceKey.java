package org.syvirel.base.data.update;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.syvirel.base.SyvirelCommonBase;
import org.syvirel.base.data.filter.SyvirelResourceFilter;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.common.util.Utils;

/**
 * Parameter class that is used for controller based updates.
 */
public class SyvirelResourceKey extends SyvirelCommonBase implements Serializable, Cloneable {
    private static final long    serialVersionUID = -6542387355251491696L;
    /**
     * Not part of equals or hashCode, so keys that differ only in this flag count as the same
     * resource.
     */
    private boolean mPerformDeltaUpdate;
    /**
     * Map key under which the element sub type is kept in the extra values. This makes the sub
     * type part of equals and hashCode.
     */
    private final String ELEMENT_TYPE_SUB_TYPE = "resource-sub-key";
    
    public static enum ResourceTag {
        NoTag,
        Calendar,
        Feed,
        Dashboard,
        PrivateConversation,
        PrivateConversationMessages,
        Contacts,
        NotificationUpdater,
        AllTags
    }
    
    private ResourceTag                  mResourceTag;
    private SyvirelElementType             mElementType;
    private String                       mIdent;
    private SyvirelResourceFilter          mFilter;
    /**
     * Part of equality. Changing entries after the key has been stored in a hash-based collection
     * changes its hash and makes it unfindable.
     */
    private Map<String, Serializable>    mExtraValues;
    
    private boolean                      mOptionalResource;
    private boolean                      mOptionalResourceEnforcedUpdate;
    
    // this flag enforces visibility on the loading screen and overwrites automatical hiding/showing behaviour.
    private Boolean                      mForceLoadingScreenVisibility;


    /**
     * Creates a new instance of the element (type) that has to be loaded and the reason for the load.
     * @param resourceTag The tag of the resource.
     * @param elementType The type of the element. It is a part of the key together with the ident value.
     * @param ident The ident. It is used for identifying the resource. It should be the same as the id in the syvirel API the elementType corresponds to.
     * @param filter A filter object that is used for filtering the resource.
     * @param elementSubType The sub type of the element, stored in the extra values.
     */
    public SyvirelResourceKey(ResourceTag resourceTag, SyvirelElementType elementType, String ident, SyvirelResourceFilter filter, int elementSubType) {
        mResourceTag = resourceTag;
        mElementType = elementType;
        mIdent = ident;
        mFilter = filter;
        // Must be created before setElementSubType below, which writes into it.
        mExtraValues = new HashMap<String, Serializable>();
        setElementSubType(elementSubType);
        
        mOptionalResource = false;
        mOptionalResourceEnforcedUpdate = false;
        
        // A null filter is replaced by an empty one, so mFilter is never null here. clone() relies
        // on this when it calls mFilter.clone().
        if(null == filter) {
            mFilter = new SyvirelResourceFilter();
        }
        
        mForceLoadingScreenVisibility = null;
    }
    
    public SyvirelResourceKey(ResourceTag resourceTag, SyvirelElementType elementType, String ident, SyvirelResourceFilter filter) {
        this(resourceTag, elementType, ident, filter, 0);
    }
    
    /**
     * Creates a new instance of the element (type) that has to be loaded and the reason for the load.
     * @param elementType The type of the element. It is a part of the key together with the ident value.
     * @param ident The ident. It is used for identifying the resource. It should be the same as the id in the syvirel API the elementType corresponds to.
     */
    public SyvirelResourceKey(SyvirelElementType elementType, String ident) {
        this(elementType, ident, 0);
    }
    
    /**
     * Creates a new instance of the element (type) that has to be loaded and the reason for the load.
     * @param elementType The type of the element. It is a part of the key together with the ident value.
     * @param ident The ident. It is used for identifying the resource. It should be the same as the id in the syvirel API the elementType corresponds to.
     * @param elementSubType The sub type of the element.
     */
    public SyvirelResourceKey(SyvirelElementType elementType, String ident, int elementSubType) {
        this(ResourceTag.NoTag, elementType, ident, null, elementSubType);
    }

    /**
     * Creates a copy of the resource key with a cloned filter and a shallow copy of the extra values.
     */
    @Override
    public SyvirelResourceKey clone() throws CloneNotSupportedException {
        SyvirelResourceKey result = (SyvirelResourceKey) super.clone();
        result.mResourceTag = mResourceTag;
        result.mElementType = mElementType;
        result.mIdent = mIdent;
        // The filter is cloned so changes to the copy's filter do not reach the original. It is
        // not part of equals, so copies compare equal regardless of filter.
        result.mFilter = mFilter.clone();
        result.mPerformDeltaUpdate = mPerformDeltaUpdate;   
        result.mForceLoadingScreenVisibility = mForceLoadingScreenVisibility;
        // The map itself is copied, but its values are shared with the original. The cast holds
        // because the constructor always creates a HashMap and no setter replaces it.
        result.mExtraValues = (Map<String, Serializable>) ((HashMap<String, Serializable>) mExtraValues).clone();
        result.mOptionalResource = mOptionalResource;
        result.mOptionalResourceEnforcedUpdate = mOptionalResourceEnforcedUpdate;
        return result;
    }
    
    public ResourceTag getResourceTag() {
        return mResourceTag;
    }

    public void setResourceTag(ResourceTag resourceTag) {
        mResourceTag = resourceTag;
    }

    public String getIdent() {
        return mIdent;
    }

    public void setIdent(String ident) {
        mIdent = ident;
    }

    public SyvirelResourceFilter getFilter() {
        return mFilter;
    }

    /**
     * Same null rule as the constructor: null becomes an empty filter.
     */
    public void setFilter(SyvirelResourceFilter filter) {
        mFilter = filter;
        if(null == filter) {
            mFilter = new SyvirelResourceFilter();
        }
    }
    
    public boolean getPerformDeltaUpdate()
    {
        return mPerformDeltaUpdate;
    }
    
    /**
     * The argument is unboxed into a primitive, so it must not be null.
     */
    public SyvirelResourceKey setPerformDeltaUpdate(Boolean doUpdate) {
        mPerformDeltaUpdate = doUpdate;
        return this;
    }
    
    public Boolean getForceLoadingScreenVisibility() {
        return mForceLoadingScreenVisibility;
    }

    public SyvirelResourceKey setForceLoadingScreenVisibility(Boolean forceLoadingScreenVisibility) {
        mForceLoadingScreenVisibility = forceLoadingScreenVisibility;
        return this;
    }

    public SyvirelElementType getElementType() {
        return mElementType;
    }
    
    /**
     * Ignores tag, filter and all flags. other must not be null.
     */
    public boolean isEqualCompareElementTypeIdentAndExtra(SyvirelResourceKey other) {
        return  (   this.getElementType() == other.getElementType()
                &&
                    (   ((mIdent == null)?(other.mIdent == null):(mIdent.equals(other.mIdent)))
                    &&  ((mExtraValues == null)?(other.mExtraValues == null):(mExtraValues.equals(other.mExtraValues))))
                );
    }
    
    /**
     * Looser than isEqualCompareElementTypeIdentAndExtra: extra values, and with them the sub
     * type, are ignored too. Null or non-key arguments give false.
     */
    public boolean isEqualIgnoreTagAndData(Object obj) {
        boolean isEqual = false;
        if (obj != null && obj instanceof SyvirelResourceKey) {
            SyvirelResourceKey other = (SyvirelResourceKey) obj;
            isEqual = this.getElementType() == other.getElementType() &&
                      Utils.compareObjectValue(mIdent, other.getIdent()) == 0;
        }
        return isEqual;
    }

    /**
     * Returns the live map, not a copy. The factory adds its extras through it.
     */
    public Map<String, Serializable> getExtraValues() {
        return mExtraValues;
    }
    
    public boolean isOptionalResource() {
        return mOptionalResource;
    }

    public SyvirelResourceKey setOptionalResource(boolean optionalResource) {
        mOptionalResource = optionalResource;
        return this;
    }

    public boolean isOptionalResourceEnforcedUpdate() {
        return mOptionalResourceEnforcedUpdate;
    }

    public SyvirelResourceKey setOptionalResourceEnforcedUpdate(boolean optionalResourceEnforcedUpdate) {
        mOptionalResourceEnforcedUpdate = optionalResourceEnforcedUpdate;
        return this;
    }
    
    public void setElementSubType(int elementSubType) {
        // The int is autoboxed to an Integer, which getElementSubType checks for.
        mExtraValues.put(ELEMENT_TYPE_SUB_TYPE, elementSubType);
    }
    
    /**
     * Returns 0 when no sub type is stored or the stored value is not an Integer. That is
     * indistinguishable from an explicit sub type of 0.
     */
    public int getElementSubType() {
        int result = 0;
        
        Object value = mExtraValues.get(ELEMENT_TYPE_SUB_TYPE);
        if(value instanceof Integer) {
            result = (Integer)value;
        }
        
        return result;
    }

    @Override
    public String toString() {
        return "SyvirelResourceKey [mResourceTag=" + mResourceTag + ", mElementType=" + mElementType + ", mIdent=" + mIdent + ", mFilter=" + mFilter
                + ", mPerformDeltaUpdate=" + mPerformDeltaUpdate + ", mForceLoadingScreenVisibility=" + mForceLoadingScreenVisibility
                + ", mOptionalResource=" + mOptionalResource + ", mOptionalResourceEnforcedUpdate=" + mOptionalResourceEnforcedUpdate
                + ", mExtraValues=" + mExtraValues + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Combines the same fields equals compares: element type, extra values, ident and tag.
        int result = super.hashCode();
        result = prime * result + ((mElementType == null) ? 0 : mElementType.hashCode());
        result = prime * result + ((mExtraValues == null) ? 0 : mExtraValues.hashCode());
        result = prime * result + ((mIdent == null) ? 0 : mIdent.hashCode());
        result = prime * result + ((mResourceTag != null)?mResourceTag.hashCode():0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!super.equals(obj)) return false;
        if (getClass() != obj.getClass()) return false;
        SyvirelResourceKey other = (SyvirelResourceKey) obj;
        if (mElementType != other.mElementType) return false;
        if (mExtraValues == null) {
            if (other.mExtraValues != null) return false;
        } else if (!mExtraValues.equals(other.mExtraValues)) return false;
        if (mIdent == null) {
            if (other.mIdent != null) return false;
        } else if (!mIdent.equals(other.mIdent)) return false;
        return mResourceTag == other.mResourceTag;
    }

}

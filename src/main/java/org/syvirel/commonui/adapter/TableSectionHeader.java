package org.syvirel.commonui.adapter;

import org.syvirel.common.KeyValuePair;

/**
 * An implementation for a section header denotes some configurations.
 * <p />
 *
 * @param <K> the type for comparisons
 * @param <V> the typep of the value the Header refers to
 */
public class TableSectionHeader<K extends Comparable<K>, V> extends KeyValuePair<K, V> {
    
    /**
     * New headers start visible and not enabled.
     */
    private boolean mHeaderVisible = true;
    
    private boolean mHeaderEnabled = false;
    
    /**
     * Creates a new section header.
     * <p />
     * 
     * @param key the option key
     * @param value the option targeter
     */
    public TableSectionHeader(K key, V value) {
        super(key, value);
    }
    
    /**
     * @return true, if the header should be visible, otherwise false.
     */
    public boolean isHeaderVisible() {
        return mHeaderVisible;
    }
    
    /**
     * @return true, if the header should be enabled (clickable), otherwise false.
     */
    public boolean isHeaderEnabled() {
        return mHeaderEnabled;
    }
    
    /**
     * Sets whether to mark the header to be enabled or not.
     * <p />
     * 
     * @param enabled true, if the header should be enabled, otherwise false
     * @return {@code this} to allow for method chaining
     */
    public TableSectionHeader<K, V> setHeaderEnabled(boolean enabled) {
        this.mHeaderEnabled = enabled;
        return this;
    }
    
    /**
     * Sets whether to mark the header as visible or not.
     * <p />
     * 
     * @param visible true, if the header should be visible, otherwise false
     * @return {@code this} to allow for method chaining
     */
    public TableSectionHeader<K, V> setHeaderVisible(boolean visible) {
        this.mHeaderVisible = visible;
        return this;
    }
    
    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false. Both flags enter
        // the hash, so changing one while the header is a map key makes it impossible to find.
        int prime = 31;
        int result = super.hashCode();
        result = prime * result + (mHeaderEnabled ? 1231 : 1237);
        result = prime * result + (mHeaderVisible ? 1231 : 1237);
        return result;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // This requires an exact class match, so a subclass instance never equals a base instance,
        // even with the same key, value and flags.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TableSectionHeader<K, V> other = (TableSectionHeader<K, V>) obj;
        if (mHeaderEnabled != other.mHeaderEnabled) {
            return false;
        }
        if (mHeaderVisible != other.mHeaderVisible) {
            return false;
        }
        return true;
    }
    
}

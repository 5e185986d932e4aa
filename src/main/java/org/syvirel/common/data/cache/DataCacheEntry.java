/*
 * Wraps one cached value together with the time of its last update, an optional time to live in
 * seconds and a manual dirty flag. updateEntry sets all of these at once and clears the flag.
 * isDirty reports the flag, or, when the flag is clear and a ttl is set, whether that ttl has run
 * out.
 */
package org.syvirel.common.data.cache;

import java.io.Serializable;
import java.util.Date;

import org.syvirel.common.util.CommonDateUtils;

public class DataCacheEntry<T> implements Serializable {
	private static final long serialVersionUID = 6788578569774620101L;
	private T object;
    private Integer ttlInSec;
	private boolean dirty;
	private Date timestamp;

	public DataCacheEntry(T object, Integer ttl) {
		super();
		updateEntry(object, ttl);
	}
	
	/**
	 * Keeps the current ttl but still resets the timestamp and clears the flag.
	 */
	public void updateEntry(T object) {
		updateEntry(object, ttlInSec);
	}
	
	public void updateEntry(T object, Integer ttl) {
		this.object = object;
		this.timestamp = new Date();
		this.dirty = false;
		this.ttlInSec = ttl;
	}
	
	public T getObject() {
		return object;
	}

    public Integer getTTLInSec() {
        return ttlInSec;
    }

	public Date getTimestamp() {
		return timestamp;
	}
	
	public void setDirty() {
		dirty = true;
	}
		
	/**
	 * Clears only the manual flag. With a ttl set, isDirty can still return true once the entry
	 * has expired.
	 */
	public void forceClean() {
		dirty = false;
	}
	
	public boolean isDirty() {
	    boolean result = dirty;
	    // Expiry is checked only while the flag is clear. Example: ttl 60 with the timestamp at t
	    // gives false until the clock passes t + 60 s, then true.
	    if (dirty == false && ttlInSec != null) {
	        // Dirty once the time to live has passed
	        Date now = new Date();
	        Date expiration = CommonDateUtils.dateByAddingTimeIntervalInSeconds(timestamp, ttlInSec);
	        result = now.after(expiration);
	    }
	        
		return result;
	}
	
	/**
	 * Unlike updateEntry, this leaves the timestamp, ttl and flag unchanged.
	 */
	public void setObject(T newObject) {
		object = newObject;
	}
}

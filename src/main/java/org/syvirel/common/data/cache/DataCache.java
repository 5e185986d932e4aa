/*
 * Keeps values by key, each wrapped in a DataCacheEntry that records when it was last written, an
 * optional time to live in seconds and a dirty flag. Writes go through put, which refreshes an
 * existing entry in place or wraps the value in a new entry. Reads return either the entry or the
 * value it holds. Entries are removed one by one, all at once, all except a given list, or by age.
 * Inserts and deletes lock on the cache instance, while reads and markDirty run without that lock.
 */
package org.syvirel.common.data.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

public class DataCache<Key,Value> implements Serializable {
	private static final long serialVersionUID = -7433423674433708970L;
	/**
	 * Passed as the first argument of every CommonLogger call in this class.
	 */
	protected String TAG = Utils.getTag(this);
	
	/**
	 * Chosen once by the constructor. With a WeakHashMap, an entry disappears after its key object
	 * is no longer strongly referenced anywhere else.
	 */
	private final Map<Key,DataCacheEntry<Value>> cache;

	public DataCache() {
		super();
		cache = new HashMap<Key,DataCacheEntry<Value>>();
	}

	public DataCache(boolean useWeakKeys) {
		if (useWeakKeys) {
			cache = new WeakHashMap<Key,DataCacheEntry<Value>>();
		} else {
			cache = new HashMap<Key,DataCacheEntry<Value>>();
		}
	}

	/**
	 * Returns the live map, not a copy, so subclass changes made through it skip the lock and the
	 * null check in put.
	 */
	protected Map<Key,DataCacheEntry<Value>> getCache() {
		return cache;
	}
		
	public HashSet<Key> getKeys() {
		// A snapshot taken at call time, so later puts or removals do not show up in it.
		return new HashSet<Key>(cache.keySet());
	}
	
	public boolean containsKey(Key key) {
		return cache.containsKey(key);
	}
	
	public DataCacheEntry<Value> getEntryForKey(Key key) {
		DataCacheEntry<Value> cachedObject = cache.get(key);
		
		return cachedObject;
	}
	
	/**
	 * Returns null both for an absent key and for a stored null value; use containsKey to tell
	 * them apart.
	 */
	public Value getObjectForKey(Key key) {
		Value result = null;
		
		DataCacheEntry<Value> cacheEntry = getEntryForKey(key);
		if (cacheEntry != null) {
			result = cacheEntry.getObject();
		}
		
		return result;
	}
	
	
	// **************************************************************************
	// Insertion operations
	public void put(Key key, Value value) {
	    this.put(key, value, null);
	}
	
	/**
	 * A null ttl means the entry never expires on its own, so its isDirty depends only on the
	 * dirty flag.
	 */
	public void put(Key key, Value value, Integer ttl) {
		synchronized(this) {
			DataCacheEntry<Value> cacheEntry = getEntryForKey(key);
			// The existing entry object is reused, so any caller already holding it from
			// getEntryForKey sees the new value.
			if (cacheEntry != null) {
				// Call updateEntry so the timestamp is set!
				cacheEntry.updateEntry(value, ttl);
				CommonLogger.d(TAG, "Updating key " + key + "; ttl set to " + (ttl == null ? "default" : ttl));
			} else {
				put(key, new DataCacheEntry<Value>(value, ttl));
			}
		}
	}
	
	/**
	 * A null entry leaves the map unchanged; otherwise any entry already under the key is replaced
	 * rather than updated.
	 */
	protected void put(Key key, DataCacheEntry<Value> cacheEntry) {
		if (cacheEntry == null) {
			CommonLogger.w(TAG, "entry is null!");
		} else {
		    Integer ttl = cacheEntry.getTTLInSec();
			CommonLogger.d(TAG, "Storing key " + key + "; ttl set to " + (ttl == null ? "default" : ttl));
			cache.put(key, cacheEntry);
		}
	}
	
	
	// **************************************************************************
	// Modification operations
	public void markDirty(Key key) {
		// Only sets the flag: the entry stays stored and getObjectForKey still returns its value.
		// Keys that are not stored are ignored.
		DataCacheEntry<Value> cacheEntry = getEntryForKey(key);
		if (cacheEntry != null) {
			CommonLogger.d(TAG, "*** marking entry for key as dirty: " + key);
			
			cacheEntry.setDirty();
		}
	}
	
	public void markDirty(List<Key> keys) {
		// Locks the list passed in, not the cache.
		synchronized(keys) {
			for(Key key : keys) {
				markDirty(key);
			}
		}
	}
	

	// **************************************************************************
	// Delete operations
	public void clear() {
		synchronized(this) {
			cache.clear();
		}
	}

	public void clearKeys(List<Key> keys) {
		for(Key key : keys) {
			clearKey(key);
		}
	}
	
	public void clearKey(Key key) {
		synchronized(this) {
			cache.remove(key);
		}
	}
	
	public void clearKeysOtherThan(List<Key> keysToKeep) {
		synchronized(this) {
			// Keys are collected first and removed afterwards, because removing from a HashMap
			// while iterating its entrySet throws ConcurrentModificationException.
			List<Key> keysToDelete = new ArrayList<Key>();

			Set<Entry<Key,DataCacheEntry<Value>>> cacheEntries = cache.entrySet();
			for(Entry<Key,DataCacheEntry<Value>> cacheEntry : cacheEntries) {
				if (!keysToKeep.contains(cacheEntry.getKey())) {
					keysToDelete.add(cacheEntry.getKey());
				}
			}

			// clearKey takes the same lock again, which is allowed because Java monitors are
			// reentrant.
			clearKeys(keysToDelete);
		}
	}

	public void cleanUpDataOlderThan(Date frame) {
		synchronized(this) {
			List<Key> keysToDelete = new ArrayList<Key>();

			for(Entry<Key,DataCacheEntry<Value>> cacheEntry : cache.entrySet()) {
				DataCacheEntry<Value> entry = cacheEntry.getValue();
				// The timestamp is the last put for the key, not its first insertion. An entry
				// stamped exactly at frame is kept, because before is strict.
				if (entry.getTimestamp().before(frame)) {
					keysToDelete.add(cacheEntry.getKey());
				}
			}

			clearKeys(keysToDelete);
		}
	}
}

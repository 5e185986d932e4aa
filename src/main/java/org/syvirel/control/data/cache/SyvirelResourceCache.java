package org.syvirel.control.data.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelBase;
import org.syvirel.base.data.SyvirelETag;
import org.syvirel.base.data.SyvirelRideBase;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.SyvirelStreamBase;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.data.update.SyvirelResourceKey.ResourceTag;
import org.syvirel.common.data.cache.DataCache;
import org.syvirel.common.data.cache.DataCacheEntry;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

/**
 * Cache of server resources keyed by SyvirelResourceKey; an entry holds either a single SyvirelBase or
 * a collection of them. Every change made here is announced through
 * SyvirelBaseNotifier.cacheResourceChanged for the affected key.
 */
public class SyvirelResourceCache extends DataCache<SyvirelResourceKey, Object>
{
	private static final long serialVersionUID = -3745919740930164416L;

	
	public SyvirelResourceCache()
	{
		super(false);
	}
	
	
	@Override
	public void put(SyvirelResourceKey aKey, Object anObject, Integer optionalTTLInSec)
	{
		// This overload always fails the assertion, so every entry is stored through the
		// four-argument put and carries an ETag slot.
		Assert.assertTrue("internal error - must use put(SyvirelResourceKey key, Object object, Integer optionalTTLInSec, SyvirelETag etag) instead!", false);
	}
	
	
	public void put(SyvirelResourceKey aKey, Object anObject, Integer optionalTTLInSec, SyvirelETag anETag)
	{
		put(aKey, new ResourceCacheEntry<Object>(anObject, optionalTTLInSec, anETag));
		// The entry is stored before listeners are told, so a listener reading the key sees the
		// new object.
		SyvirelBaseNotifier.cacheResourceChanged(aKey);
		
		// Runs after the store; it skips aKey itself, so only other keys of the same element type
		// get updated or marked dirty.
		checkAndExchangeFlagObjects(anObject, aKey);
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public ResourceCacheEntry<Object> getEntryForKey(SyvirelResourceKey aKey)
	{
		return (ResourceCacheEntry<Object>) super.getEntryForKey(aKey);
	}
	
	
	@Override
	public void markDirty(SyvirelResourceKey aKey)
	{
		if (aKey != null)
		{
			super.markDirty(aKey);
			SyvirelBaseNotifier.cacheResourceChanged(aKey);
		}
	}
	
	
	/**
	 * Get the list of cache keys for the given element type and resource tag.
	 * Use ResourceTag.AllTags, if no specific ResourceTag should be restricted.
	 * Use this method to get all instances of an element
	 * @param anElementType
	 * @param aResourceTag
	 * @return A list of keys (new, not from the cache!)
	 */
	public List<SyvirelResourceKey> getKeys(SyvirelElementType anElementType, ResourceTag aResourceTag)
	{
		List<SyvirelResourceKey> myKeys = new ArrayList<SyvirelResourceKey>();
		
		// Iterates a copy of the keys, so the loop does not run over the cache's own key
		// collection.
		List<SyvirelResourceKey> myKeysClone = new ArrayList<SyvirelResourceKey>(getKeys());
		for (SyvirelResourceKey myResourceKey : myKeysClone)
		{
			if (myResourceKey.getElementType() == anElementType)
				if (aResourceTag == ResourceTag.AllTags || aResourceTag == myResourceKey.getResourceTag())
					myKeys.add(myResourceKey);
		}

		return myKeys;
	}
	
	
	/**
	 * Get the list of cache keys for the given element type, resource tag and ident (can be null).
	 * Use ResourceTag.AllTags, if no specific ResourceTag should be restricted.
	 * @param anElementType
	 * @param aResourceTag
	 * @param anOptionalIdent (null to search for simple resources with ident == null)
	 * @return A list of keys (new, not from the cache!)
	 */
	public List<SyvirelResourceKey> getKeys(SyvirelElementType anElementType, ResourceTag aResourceTag, String anOptionalIdent)
	{
		return getKeys(anElementType, aResourceTag, anOptionalIdent, false);
	}
	
	
	/**
	 * Get the list of cache keys for the given element type, resource tag and ident (can be null).
	 * Use ResourceTag.AllTags, if no specific ResourceTag should be restricted.
	 * @param anElementType
	 * @param aResourceTag
	 * @param anOptionalIdent (null to search for simple resources with ident == null)
	 * @param allowIdentIsNull (true to also include keys with ident == null when searching for a non-null ident)
	 * @return A list of keys (new, not from the cache!)
	 */
	public List<SyvirelResourceKey> getKeys(SyvirelElementType anElementType, ResourceTag aResourceTag, String anOptionalIdent, boolean allowIdentIsNull)
	{
		List<SyvirelResourceKey> myKeys = new ArrayList<SyvirelResourceKey>();
		
		List<SyvirelResourceKey> myKeysClone = new ArrayList<SyvirelResourceKey>(getKeys());
		for (SyvirelResourceKey myResourceKey : myKeysClone)
		{
			if (myResourceKey.getElementType() == anElementType)
				if (aResourceTag == ResourceTag.AllTags || aResourceTag == myResourceKey.getResourceTag())
					if ((myResourceKey.getIdent() == null && (anOptionalIdent == null || allowIdentIsNull)) || Utils.compareObjectValue(anOptionalIdent, myResourceKey.getIdent()) == 0)
						myKeys.add(myResourceKey);
		}

		return myKeys;
	}
	
	
	/**
	 * Get the key to use for the given key: if an equal key is already within the cache, that one is returned,
	 * otherwise the given key is returned.
	 * @param aKey
	 * @return the cached key equal to the given one, or the given key
	 */
	public SyvirelResourceKey getKeyForKey(SyvirelResourceKey aKey)
	{
		synchronized (this) {
			// Linear scan; when an equal key is held, the instance stored in the map is returned
			// instead of the argument.
			for (SyvirelResourceKey myKnownKey : getCache().keySet())
				if (myKnownKey.equals(aKey))
					return myKnownKey;
			return aKey;
		}
	}
	
	
	List<SyvirelResourceKey> getKeysForKeyIgnoreTagAndData(SyvirelResourceKey aKey)
	{
		List<SyvirelResourceKey> myKeysToUse = new ArrayList<SyvirelResourceKey>();

		List<SyvirelResourceKey> myKeys = new ArrayList<SyvirelResourceKey>(getKeys());
		for (SyvirelResourceKey myKnownKey : myKeys)
			if (myKnownKey.isEqualIgnoreTagAndData(aKey))
				myKeysToUse.add(myKnownKey);

		return myKeysToUse;
	}
	
	
	public void deleteElementFromIndex(SyvirelElementType anElementType, String anIdent)
	{
		CommonLogger.d(TAG, "clearing element " + anElementType.toString() + " / " + anIdent);
		// A null ident fails here, after the log line, before anything is changed.
		Assert.assertNotNull(anIdent);
		synchronized (this) {
			List<SyvirelResourceKey> singleInstancesToClear = new ArrayList<SyvirelResourceKey>();
			for (Map.Entry<SyvirelResourceKey, DataCacheEntry<Object>> kv : getCache().entrySet()) {
				if (kv.getKey().getElementType() == anElementType) {
					
					if (anIdent.equals(kv.getKey().getIdent())) {
						CommonLogger.d(TAG, "clearing single instance " + anElementType.toString() + " / " + anIdent);
						singleInstancesToClear.add(kv.getKey());

					} else if (kv.getValue() != null && kv.getValue().getObject() instanceof Collection) {

						@SuppressWarnings("unchecked")
						Collection<Object> col = (Collection<Object>) kv.getValue().getObject();
						
						List<Object> toDelete = new ArrayList<Object>();
						// iterate all and search element to remove
						for (Object o : col) {
							if (o instanceof SyvirelBase) {
								SyvirelBase fb = (SyvirelBase) o;
								if (anIdent.equals(fb.getIdent())) {
									CommonLogger.d(TAG, "clearing index instance " + anElementType.toString() + " / " + anIdent);
									toDelete.add(fb);
									SyvirelBaseNotifier.cacheResourceChanged(kv.getKey());
								}
							}
						}
						
						// Removal happens after the loop; removing inside the for-each would break
						// the iteration over col. The entry is then marked dirty.
						if (toDelete.size() > 0) {
							col.removeAll(toDelete);
							kv.getValue().setDirty();
						}
					}
				}
			}
			for (SyvirelResourceKey singleKey : singleInstancesToClear)
				markDirty(singleKey);
		}
	}
	
	
	/**
	 * Checks a new Syvirel type object and replaces cached objects in the list entries of all other keys of the same element type if the given one is newer.
	 * Single object entries with an outdated version of the object are marked dirty.
	 * Does not add the given object to the cache!
	 * Does nothing on notifications, activities and events!
	 * @param anObject The BaseType to check against all objects in all datasets that have the same element type
	 * @param aKey The key where this object comes from, used to determine the element type
	 */
	protected void checkAndExchangeFlagObjects(Object anObject, SyvirelResourceKey aKey)
	{
		if (anObject == null)
			return;
		
		// Resources of these three element types are never cross-updated.
		if (aKey.getElementType() == SyvirelElementType.Notification || aKey.getElementType() == SyvirelElementType.Activity || aKey.getElementType() == SyvirelElementType.Event)
			return; // do nothing!
		
		synchronized (this) {
			// if object is array, we need recursion
			if (anObject instanceof List<?>) {
				List<?> theList = (List<?>) anObject;
				for (Object o : theList) {
					if (o instanceof SyvirelBase) {
						SyvirelResourceKey newKey;
						try {
							// Each list element is checked under a copy of the key carrying the
							// element's own ident. A clone failure skips only that element. The
							// recursion runs under the same monitor, which Java allows to be
							// re-entered.
							newKey = aKey.clone();
						} catch (CloneNotSupportedException e) {
							CommonLogger.e(TAG, "clone error", e);
							continue;
						}
						newKey.setIdent(((SyvirelBase)o).getIdent());
						checkAndExchangeFlagObjects(o, newKey);
					} else {
						// Stream objects are skipped without a warning; any other non-SyvirelBase
						// element is logged and ignored.
						if (!(o instanceof SyvirelStreamBase)) {
							CommonLogger.w(TAG, "array object is no SyvirelBase object but " + o.getClass());
						}
					}
				}
				
				// end
				return;
			}

			// object is not valid?
			if (!(anObject instanceof SyvirelBase)) {
				if (!(anObject instanceof SyvirelStreamBase)) {
					CommonLogger.w(TAG, "object is no SyvirelBase object but " + anObject.getClass());
				}
				return;
			}
			
			SyvirelBase newFB = (SyvirelBase) anObject;
			
			List<SyvirelResourceKey> otherKeys = getKeys(aKey.getElementType(), ResourceTag.AllTags);
			// iterate all other keys of the same element type
			for (SyvirelResourceKey otherKey : otherKeys) {
				// The key the object came from is left untouched.
				if (!aKey.equals(otherKey)) {

				    DataCacheEntry<Object> entry = getEntryForKey(otherKey);
				    if (entry.getObject() instanceof List<?>) {
				        // Dirty lists are left as they are.
				        if (! entry.isDirty()) { // dont touch dirty lists
				            // object is an array of SyvirelBase
				            @SuppressWarnings("unchecked")
				            List<Object> theFBList = (List<Object>) entry.getObject();
				            for (int i = 0; i < theFBList.size(); i++) {
				                // check SyvirelBase items
				                SyvirelBase currentFB = (SyvirelBase) theFBList.get(i);

				                if (anObject instanceof SyvirelBase) {
				                    if (Utils.compareObjectValue(newFB.getIdent(), currentFB.getIdent()) == 0) {
				                        // Replaces only when strictly newer: version 3 replaces 2,
				                        // while 3 against 3 leaves the list unchanged. The loop
				                        // stops at the first matching ident either way.
				                        if (Utils.compareObjectValue(newFB.getVersion(), currentFB.getVersion()) > 0) {
				                            CommonLogger.d(TAG, "exchanging outdated array object " + currentFB.getIdent() + "/" + currentFB.getVersion() + " with " + newFB.getIdent() + "/" + newFB.getVersion());
				                            theFBList.set(i, newFB);
				                        }
				                        // if found, we're done with this collection (unique ident vals)
				                        break;
				                    }
				                } else {
				                    if (!(anObject instanceof SyvirelStreamBase)) {
				                        CommonLogger.w(TAG, "object is no SyvirelBase object but " + anObject.getClass());
				                    }
				                }
				            }
				        }
				    } else if (entry.getObject() instanceof SyvirelBase) {
				        // Non-list entries holding a SyvirelBase are not replaced, only
				        // marked dirty when the new version is strictly higher.
				        SyvirelBase otherFB = (SyvirelBase) entry.getObject();
				        
				        if (Utils.compareObjectValue(newFB.getIdent(), otherFB.getIdent()) == 0) {
				            if (Utils.compareObjectValue(newFB.getVersion(), otherFB.getVersion()) > 0) {
				                CommonLogger.d(TAG, "marking cache key dirty " + otherFB.getIdent() + "/" + otherFB.getVersion() + " due to " + newFB.getIdent() + "/" + newFB.getVersion());
				                markDirty(otherKey);
				            }
				        }
				    }
				}
			}
		}
	}
	
	
	public void markDirty(SyvirelResourceKey key, boolean ignoreTagAndData, boolean markIndexInstances)
	{
		// With ignoreTagAndData, every key equal to this one apart from tag and data is marked,
		// through isEqualIgnoreTagAndData.
		if (ignoreTagAndData == false) {
			markDirty(key);
		} else {
			for (SyvirelResourceKey realKey : getKeysForKeyIgnoreTagAndData(key))
				markDirty(realKey);
		}
		
		// also mark the index key (ident == null) of the same element type dirty
		if (markIndexInstances && key.getIdent() != null) {
			SyvirelResourceKey indexKey;
			try {
				// On a clone failure the index key is not marked, but the keys above already are.
				indexKey = key.clone();
			} catch (CloneNotSupportedException e) {
				CommonLogger.e(TAG, "clone error", e);
				return;
			}
			indexKey.setIdent(null);
			// Passing false stops the recursion after the index key.
			markDirty(indexKey, ignoreTagAndData, false);
		}
	}
	
	
	/**
	 * Mark the index resource (ident == null) of the given key dirty.
	 * @param aKey
	 * @param ignoreTagAndData
	 */
	public void markDirtyIndexResourceOfKey(SyvirelResourceKey aKey, boolean ignoreTagAndData)
	{
		try
		{
			SyvirelResourceKey myNewKey = aKey.clone();
			myNewKey.setIdent(null);

			// The two-argument overload matches keys through getKeysForKeyIgnoreTag, not
			// isEqualIgnoreTagAndData as the three-argument overload does.
			markDirty(myNewKey, ignoreTagAndData);
		}
		catch (CloneNotSupportedException anException)
		{
			CommonLogger.e(TAG, "clone operation failed", anException);
		}
	}
	
	
	public void markDirty(SyvirelResourceKey aResourceKey, boolean ignoreTagAndData) 
	{		
		if (ignoreTagAndData) 
		{
			// Matches on element type, ident and extra of the given key.
			List<SyvirelResourceKey> myKeys = getKeysForKeyIgnoreTag(aResourceKey);
			for (SyvirelResourceKey myKey : myKeys)
			{
				super.markDirty(myKey);
				SyvirelBaseNotifier.cacheResourceChanged(myKey);
			}
		} 
		else 
		{
			super.markDirty(aResourceKey);
			SyvirelBaseNotifier.cacheResourceChanged(aResourceKey);
		}
	}
	
	
	public void markDirty(List<SyvirelResourceKey> aListOfKeys, boolean ignoreTagAndData) 
	{		
		synchronized (this) 
		{
			// Iterates a copy of the caller's list, so the caller's list is only read once.
			List<SyvirelResourceKey> myKeysClone = new ArrayList<SyvirelResourceKey>(aListOfKeys);
			for (SyvirelResourceKey myResourceKey : myKeysClone)
			{
				markDirty(myResourceKey, ignoreTagAndData);
			}
		}
	}
	
	
	 public List<SyvirelResourceKey> getKeysForKeyIgnoreTag(SyvirelResourceKey aResourceKey) 
	 {
		synchronized (this) 
		{
			List<SyvirelResourceKey> myListToReturn = new ArrayList<SyvirelResourceKey>();
			// The live key set is iterated, which is why the lock is held.
			Set<SyvirelResourceKey> myResourceKeySet = getCache().keySet();
			for (SyvirelResourceKey myKey : myResourceKeySet) 
			{
				if (myKey.isEqualCompareElementTypeIdentAndExtra(aResourceKey))
					myListToReturn.add(myKey);
			}
			return myListToReturn;
		}
	}
	
	
	/**
	 * Updates a list of SyvirelBase object OR adds them to the cache resource for a given key.
	 * If the list already exists, for each element there is a check of the ident and version.
	 * A new element will be added to the list in the cache for the given key, an existing one will only be updated if the given version is equal or newer.
	 * WARNING: if ignoreTagAndData is set to TRUE, all entries of the cache matching the key regardless of tag and data will be searched and an array possibly updated.
	 * @param anObjectForKey
	 * @param aGivenKey
	 * @param ignoreTagAndData Set to true if only the element type / ident matters.
	 */
	public void updateOrAddArrayElementsIfNewer(List<? extends SyvirelBase> anObjectForKey, SyvirelResourceKey aGivenKey, boolean ignoreTagAndData) 
	{
		for (SyvirelBase myBase : anObjectForKey) 
		{
			updateOrAddArrayElementIfNewer(myBase, aGivenKey, ignoreTagAndData);
		}
	}
	
	
	/**
	 * Updates a SyvirelBase object OR adds it to the cache resource for a given key.
	 * If the list already exists, there is a check of the ident and version.
	 * A new element will be added to the list in the cache for the given key, an existing one will only be updated if the given version is equal or newer.
	 * WARNING: if ignoreTagAndData is set to TRUE, all entries of the cache matching the key regardless of tag and data will be searched and an array possibly updated.
	 * @param anObjectForKey
	 * @param aGivenKey
	 * @param ignoreTagAndData Set to true if only the element type / ident matters.
	 */
	@SuppressWarnings("unchecked")
	public void updateOrAddArrayElementIfNewer(SyvirelBase anObjectForKey, SyvirelResourceKey aGivenKey, boolean ignoreTagAndData) 
	{
		// A null object is ignored without a log line.
		if (anObjectForKey != null) 
		{
			if (aGivenKey == null) {
				CommonLogger.w(TAG, "key is nil - ignored");
				return;
			}
			// An object is only merged into keys of its own element type.
			if (anObjectForKey.getElementType() != aGivenKey.getElementType()) {
				CommonLogger.w(TAG, "base element type (" + anObjectForKey.getElementType() + ") does not equal key element type (" + aGivenKey.getElementType() + ") - ignored.");
				return;
			}
			
			synchronized (this) 
			{
				// shall we check for an entry with other tags and data?
				List<SyvirelResourceKey> realKeys;
				if (ignoreTagAndData == false) {
					realKeys = new ArrayList<SyvirelResourceKey>();
					realKeys.add(aGivenKey);
				} else {
					realKeys = getKeysForKeyIgnoreTagAndData(aGivenKey);
				}
				
				for (SyvirelResourceKey realKey : realKeys) {
					
					// get data
					DataCacheEntry<Object> myEntry = getEntryForKey(realKey);
					// Keys with no entry are skipped; this method never creates an entry. Entries
					// holding a non-collection are logged and skipped.
					if (myEntry != null)
					{
						if (myEntry.getObject() != null && !(myEntry.getObject() instanceof Collection<?>)) {
							CommonLogger.e(TAG, "invalid class type -- ignored; " + String.valueOf(myEntry.getObject().getClass()));
							continue;
						}
					} 
					else 
					{ 
						continue; // nothing to do
					}
					
					boolean bFound = false;
					boolean bUpdated = false;
					boolean bAdded = false;
					List<Object> myNewList;
					if (myEntry.getObject() == null)
					{
						// A null entry object starts a new list.
						myNewList = new ArrayList<Object>();
					}
					else if (myEntry.getObject() instanceof List<?>)
					{
						// An existing List is changed in place; any other Collection is copied
						// into an ArrayList, which replaces it through setObject below.
						myNewList = (List<Object>) myEntry.getObject();
					} 
					else 
					{
						myNewList = new ArrayList<Object>((Collection<?>) myEntry.getObject());
					}
					
					// check for right ident, because we only want to compare each element
					for (int i = 0; i < myNewList.size(); i++) 
					{
						Object myObject = myNewList.get(i);
						if (myObject instanceof SyvirelBase) 
						{
							SyvirelBase myBase = (SyvirelBase) myObject;
							// Cached elements without ident never match, so a new element is
							// appended next to them.
							if (myBase.getIdent() != null && myBase.getIdent().equals(anObjectForKey.getIdent())) 
							{ // same element found!
								bFound = true;
								// Equal or newer replaces: a cached 4 is replaced by a given 4 but
								// not by a given 3. If either version is null, the element counts
								// as found but is kept.
								if (anObjectForKey.getVersion() != null && myBase.getVersion() != null && anObjectForKey.getVersion() >= myBase.getVersion()) 
								{ // update list only when newer version
									myNewList.set(i, anObjectForKey);
									bUpdated = true;
								}
								break; // single ident -> we're done
							}
						}
					}
					
					if (bFound == false) 
					{ // there was no entry with same ident -> add
						myNewList.add(anObjectForKey);
						bAdded = true;
					}
					
					// Listeners are notified only when the list changed.
					if (bUpdated || bAdded) 
					{
						myEntry.setObject(myNewList);
						SyvirelBaseNotifier.cacheResourceChanged(realKey);
					}
				}
			}
		}
	}
	
	
	/**
	 * Set a single element to the cache (or replaces the object also if ignoreTagAndData = true and the element type is the same) if
	 * 		- there was no item before
	 * 		- the element's ident is the same and the version is equal or newer
	 * @param anObjectForKey
	 * @param aGivenKey
	 * @param ignoreTagAndData Shall we ignore the ResourceTag and data of the given key and update all matching entries?
	 */
	public void updateOrAddSingleElementIfNewer(SyvirelBase anObjectForKey, SyvirelResourceKey aGivenKey, boolean ignoreTagAndData) 
	{
		if (aGivenKey == null) {
			CommonLogger.w(TAG, "key is nil - ignored");
			return;
		}
		if (anObjectForKey.getElementType() != aGivenKey.getElementType()) {
			CommonLogger.w(TAG, "base element type (" + anObjectForKey.getElementType() + ") does not equal key element type (" + aGivenKey.getElementType() + ") - ignored.");
			return;
		}
		
		synchronized (this) 
		{
			// shall we check for an entry with other tags and data?
			List<SyvirelResourceKey> realKeys;
			if (ignoreTagAndData == false) {
				realKeys = new ArrayList<SyvirelResourceKey>();
				realKeys.add(aGivenKey);
			} else {
				realKeys = getKeysForKeyIgnoreTagAndData(aGivenKey);
			}
			
			for (SyvirelResourceKey realKey : realKeys) {
				// Only empty entries or entries holding a single SyvirelBase are handled.
				Object myObjectForKey = getObjectForKey(realKey);
				
				if (myObjectForKey == null || myObjectForKey instanceof SyvirelBase)
				{
					SyvirelBase myCacheObject = (SyvirelBase) getObjectForKey(realKey);
					if (myCacheObject == null) 
					{
						// An empty key is filled; the remaining keys in realKeys are still
						// looked at.
						put(realKey, anObjectForKey, (Integer)null, (SyvirelETag)null);
						continue;
					} 
					else 
					{
						// An entry holding a different ident is left as it is.
						if (myCacheObject.getIdent() != null && myCacheObject.getIdent().equals(anObjectForKey.getIdent())) 
						{
							if (anObjectForKey.getVersion() != null && myCacheObject.getVersion() != null && anObjectForKey.getVersion() >= myCacheObject.getVersion()) 
							{ // update object only if newer version
								// Equal or newer versions replace the entry. Going through put
								// also notifies listeners and cross-updates other keys; TTL and
								// ETag are cleared.
								put(realKey, anObjectForKey, (Integer)null, (SyvirelETag)null);
							}
						}	
					}
				} 
				else 
				{
					CommonLogger.e(TAG, "invalid class type -- ignored; " + String.valueOf(myObjectForKey));
					// A non-SyvirelBase entry ends the whole loop, not just this key.
					return;
				}
			}
		}
	}
	
	
	/**
	 * Removes the ride match with the given ident from all cached ride offers and ride searches
	 * (single and index resources) and marks the affected entries dirty.
	 * @param aRideMatchIdent
	 */
	public void deleteRideMatchFromIndexObjects(String aRideMatchIdent)
	{
		CommonLogger.d(TAG, "clearing ride match from rides: " + aRideMatchIdent);
		// The log line is written even for a null ident, which then does nothing.
		if (aRideMatchIdent == null)
			return;
		synchronized (this) 
		{
			for (Map.Entry<SyvirelResourceKey, DataCacheEntry<Object>> kv : getCache().entrySet()) 
			{
				if (kv.getValue() != null)
				{
					Object object = kv.getValue().getObject();
					SyvirelElementType type = kv.getKey().getElementType();
					// Only ride offer and ride search entries are searched, whether they hold a
					// single ride or a collection.
					if (type == SyvirelElementType.RideOffer || type == SyvirelElementType.RideSearch)
					{
						if (object instanceof SyvirelRideBase)
						{
							SyvirelRideBase element = (SyvirelRideBase) object;
							
							List<SyvirelRideMatch> matches = null;
							// Only the first match with this ident is removed. A copy of the match
							// list is changed and set back, so the list being iterated is never
							// modified.
							for (SyvirelRideMatch givenMatch : element.getRideMatches())
							{
								if (aRideMatchIdent.equals(givenMatch.getIdent()))
								{
									matches = new ArrayList<SyvirelRideMatch>(element.getRideMatches());
									matches.remove(givenMatch);
									CommonLogger.d(TAG, "Removing match " + givenMatch.getIdent() + " from " + element.getIdent());
									break;
								}
							}
							if (matches != null)
							{
								element.setRideMatches(matches);
								// A changed ride marks its whole entry dirty and notifies
								// listeners for that key.
								kv.getValue().setDirty();
								SyvirelBaseNotifier.cacheResourceChanged(kv.getKey());
							}
						}
						else if (object instanceof Collection<?>)
						{
							@SuppressWarnings("unchecked")
							Collection<Object> collection = (Collection<Object>)object;
							// Collection items that are not rides are skipped.
							for (Object value : collection)
							{
								if (value instanceof SyvirelRideBase)
								{
									SyvirelRideBase element = (SyvirelRideBase) value;
										
									List<SyvirelRideMatch> matches = null;
									for (SyvirelRideMatch givenMatch : element.getRideMatches())
									{
										if (aRideMatchIdent.equals(givenMatch.getIdent()))
										{
											matches = new ArrayList<SyvirelRideMatch>(element.getRideMatches());
											matches.remove(givenMatch);
											CommonLogger.d(TAG, "Removing match " + givenMatch.getIdent() + " from " + element.getIdent());
											break;
										}
									}
									if (matches != null)
									{
										element.setRideMatches(matches);
										kv.getValue().setDirty();
										SyvirelBaseNotifier.cacheResourceChanged(kv.getKey());				
									}
								}
							}
						}
					}
				}
			}
		}
	}
}

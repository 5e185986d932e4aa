/*
 * Pairs a cached object and its optional staleness seconds, both handled by DataCacheEntry, with
 * an ETag; creating or updating an entry passes the first two to the superclass, then stores the
 * tag.
 */
package org.syvirel.control.data.cache;

import org.syvirel.base.data.SyvirelETag;
import org.syvirel.common.data.cache.DataCacheEntry;

public class ResourceCacheEntry<T> extends DataCacheEntry<T> {

    private static final long serialVersionUID = 3011197683350204644L;
    private SyvirelETag mETag;


    public ResourceCacheEntry(T anObject, Integer someOptionalSecondsUntilStale, SyvirelETag anETag) {
        super(anObject, someOptionalSecondsUntilStale);
        mETag = anETag;
    }


    public void updateEntry(T anObject, Integer someOptionalSecondsUntilStale, SyvirelETag anETag) {
        super.updateEntry(anObject, someOptionalSecondsUntilStale);
        // The tag is always replaced, so an update passing null drops the earlier ETag.
        mETag = anETag;
    }


    public SyvirelETag getETag() {
        return mETag;
    }

}

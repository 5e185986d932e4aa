package com.rentatec.nk.iface;

/**
 * Represents the type of caches that can be cleared
 */
public enum NK_CacheClearType {

    CACHE_TYPE_ALL,
    CACHE_TYPE_SEARCH,
    CACHE_TYPE_MAP,
    CACHE_TYPE_GUIDANCE,
    CACHE_TYPE_TMC
}

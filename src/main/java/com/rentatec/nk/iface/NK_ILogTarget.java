package com.rentatec.nk.iface;

/**
 * A target of the kernel log.
 */
public interface NK_ILogTarget {
}

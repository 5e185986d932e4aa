package com.rentatec.nk.iface;

/**
 * An error of the kernel.
 */
public interface NK_IError {
}

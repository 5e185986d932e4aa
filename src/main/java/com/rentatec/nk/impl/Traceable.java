package com.rentatec.nk.impl;

/**
 * An element of a LinkedList, found again by its id.
 */
public interface Traceable {
	int getId();
}

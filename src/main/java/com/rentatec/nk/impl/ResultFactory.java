package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads one reply payload of the kernel into its Java value.
 */
public interface ResultFactory<T> {
	T create(ClientControl control, DataInputStream stream) throws IOException;
}

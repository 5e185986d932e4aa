/*
 * Supplies an object's named parameters as a map from string keys to arbitrary values.
 */
package com.ixridor.adformtrackingsdk.d;

import java.util.HashMap;

public interface ParamsHolder {

	public HashMap<String, Object> getParams();
}

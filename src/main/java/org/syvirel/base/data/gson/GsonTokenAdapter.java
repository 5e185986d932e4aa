/*
 * Supplies Gson with a blank SyvirelToken, whose fields Gson then fills in from the JSON.
 */
package org.syvirel.base.data.gson;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

import org.syvirel.base.data.SyvirelToken;

public class GsonTokenAdapter implements InstanceCreator<SyvirelToken> {

	public SyvirelToken createInstance(Type type) {
		// The placeholder arguments are overwritten for every field present in the JSON.
		return new SyvirelToken(0, null, null, null);
	}
}

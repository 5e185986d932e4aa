/*
 * Writes a SyvirelRideUpdateBehavior to JSON as a short string and reads it back from the same
 * string. A value round-trips only while toShortString and fromShortString agree.
 */
package org.syvirel.base.data.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.syvirel.base.data.types.SyvirelRideUpdateBehavior;

public class GsonRideUpdateBehaviorAdapter implements JsonDeserializer<SyvirelRideUpdateBehavior>, JsonSerializer<SyvirelRideUpdateBehavior>{

	@Override
	public JsonElement serialize(SyvirelRideUpdateBehavior src, 
			Type typeOfSrc, JsonSerializationContext context) {
		// The string produced here is the persisted format, so editing toShortString is a data
		// format change.
		return new JsonPrimitive(src.toShortString());
	}

	@Override
	public SyvirelRideUpdateBehavior deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context) throws JsonParseException {
		// Non-primitive input makes getAsString throw; how unknown strings are handled depends on
		// fromShortString.
		return SyvirelRideUpdateBehavior.fromShortString(json.getAsString());
	}

}

/*
 * Stores a SyvirelRideCategory in JSON as its short string and restores it from that string. Both
 * directions use methods of the enum type itself.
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

import org.syvirel.base.data.types.SyvirelRideCategory;

public class GsonRideCategoryAdapter implements JsonDeserializer<SyvirelRideCategory>, JsonSerializer<SyvirelRideCategory>{

	@Override
	public JsonElement serialize(SyvirelRideCategory src, 
			Type typeOfSrc, JsonSerializationContext context) {
		// The JSON value is exactly the short string, so any rename there is a change to the data
		// format.
		return new JsonPrimitive(src.toShortString());
	}

	@Override
	public SyvirelRideCategory deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context) throws JsonParseException {
		// The element must be a primitive; an object or array makes getAsString throw, and unknown
		// text is handled by fromShortString.
		return SyvirelRideCategory.fromShortString(json.getAsString());
	}
}

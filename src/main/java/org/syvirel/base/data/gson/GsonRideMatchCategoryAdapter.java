/*
 * Gson adapter for SyvirelRideMatchCategory that uses the short-string form in both directions.
 * Serialize and deserialize must remain inverse mappings of each other.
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

import org.syvirel.base.data.types.SyvirelRideMatchCategory;

public class GsonRideMatchCategoryAdapter implements JsonDeserializer<SyvirelRideMatchCategory>, JsonSerializer<SyvirelRideMatchCategory>{

	@Override
	public JsonElement serialize(SyvirelRideMatchCategory src, 
			Type typeOfSrc, JsonSerializationContext context) {
		// Whatever toShortString returns becomes the stored value, so it must stay stable and
		// recognisable by fromShortString.
		return new JsonPrimitive(src.toShortString());
	}

	@Override
	public SyvirelRideMatchCategory deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context) throws JsonParseException {
		// getAsString turns any JSON primitive into text, so a numeric or boolean value also
		// reaches the lookup as a string.
		return SyvirelRideMatchCategory.fromShortString(json.getAsString());
	}
}

/*
 * Gson adapter that stores a SyvirelMessageCategory as a JSON string built from its short form,
 * and rebuilds it from that string.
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

import org.syvirel.base.data.SyvirelMessageCategory;

public class GsonMessageCategoryAdapter implements JsonDeserializer<SyvirelMessageCategory>, JsonSerializer<SyvirelMessageCategory>{

	@Override
	public JsonElement serialize(SyvirelMessageCategory src, Type typeOfSrc,
			JsonSerializationContext context) {
		// The value written here is the only contract with readers, so it must stay accepted by
		// fromShortString.
		return new JsonPrimitive(src.toShortString());
	}

	@Override
	public SyvirelMessageCategory deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// The JSON element must be a primitive; an object or array makes getAsString throw before
		// the lookup runs.
		return SyvirelMessageCategory.fromShortString(json.getAsString());
	}
}

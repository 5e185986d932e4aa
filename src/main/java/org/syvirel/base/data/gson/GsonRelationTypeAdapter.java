/*
 * Gson adapter that writes a SyvirelRelationType as a JSON string using its short form and reads
 * it back by the same form.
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

import org.syvirel.base.data.types.SyvirelRelationType;

public class GsonRelationTypeAdapter implements JsonDeserializer<SyvirelRelationType>, JsonSerializer<SyvirelRelationType>{

	@Override
	public JsonElement serialize(SyvirelRelationType src, 
			Type typeOfSrc, JsonSerializationContext context) {
		// Readers of this JSON depend on this exact text, so toShortString must keep producing
		// values that fromShortString recognises.
		return new JsonPrimitive(src.toShortString());
	}

	@Override
	public SyvirelRelationType deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// Non-primitive JSON makes getAsString throw; the handling of unknown strings depends on
		// fromShortString.
		return SyvirelRelationType.fromShortString(json.getAsString());
	}

}

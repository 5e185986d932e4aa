/*
 * Handles SyvirelRelationshipTypes in JSON as a plain string primitive taken from its short form.
 * It turns that string back through fromShortString when reading.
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

import org.syvirel.base.data.types.SyvirelRelationshipTypes;

public class GsonRelationshipTypeAdapter implements JsonDeserializer<SyvirelRelationshipTypes>, JsonSerializer<SyvirelRelationshipTypes>{

	@Override
	public JsonElement serialize(SyvirelRelationshipTypes src, 
			Type typeOfSrc, JsonSerializationContext context) {
		// Changing toShortString changes the persisted form, so older JSON would no longer map
		// back.
		return new JsonPrimitive(src.toShortString());
	}

	@Override
	public SyvirelRelationshipTypes deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// A JSON number such as 3 is read as the text "3" by getAsString before the lookup,
		// instead of being rejected.
		return SyvirelRelationshipTypes.fromShortString(json.getAsString());
	}

}

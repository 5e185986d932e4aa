/*
 * Converts a SyvirelNotificationType to a JSON string and back. It relies on toShortString and
 * fromShortString being inverse mappings of each other.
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

import org.syvirel.base.data.types.SyvirelNotificationType;

public class GsonNotificationTypeAdapter implements JsonDeserializer<SyvirelNotificationType>, JsonSerializer<SyvirelNotificationType>{

	@Override
	public JsonElement serialize(SyvirelNotificationType src,
			Type typeOfSrc, JsonSerializationContext context) {
		// Any change to toShortString changes what is persisted and breaks reading of older JSON
		// unless fromShortString still accepts it.
		return new JsonPrimitive(src.toShortString());
	}

	@Override
	public SyvirelNotificationType deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// getAsString also accepts a numeric or boolean primitive and returns its text, which then
		// goes to the short-string lookup unchanged.
		return SyvirelNotificationType.fromShortString(json.getAsString());
	}

}

/*
 * Stores a SyvirelUserGender in JSON as a number, its ordinal, and turns that number back into a
 * constant with create. For example, the first declared constant is written as 0.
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

import org.syvirel.base.data.SyvirelUserGender;

public class GsonUserGenderAdapter implements JsonDeserializer<SyvirelUserGender>, JsonSerializer<SyvirelUserGender> {

	@Override
	public SyvirelUserGender deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// A string primitive such as "1" is parsed into an int, and a number like 1.5 is cut to 1
		// before create sees it.
		return SyvirelUserGender.create(json.getAsInt());
	}

	@Override
	public JsonElement serialize(SyvirelUserGender src, Type typeOfSrc,
			JsonSerializationContext context) {
		// Reordering or inserting constants in SyvirelUserGender changes these numbers and the
		// meaning of stored data.
		return new JsonPrimitive(src.ordinal());
	}

}

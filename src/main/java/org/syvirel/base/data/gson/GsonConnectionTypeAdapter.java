/*
 * Gson adapter that writes a SyvirelConnectionType as a JSON string primitive and reads it back
 * from one. Serialize and deserialize must stay mirror images so that a value survives a round
 * trip.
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

import org.syvirel.base.data.types.SyvirelConnectionType;

/**
 * SyvirelConnectionType travels as its short string, not Gson's default enum name, so JSON must
 * carry what fromShortString accepts.
 */
public class GsonConnectionTypeAdapter implements JsonDeserializer<SyvirelConnectionType>, JsonSerializer<SyvirelConnectionType>{

	@Override
	public JsonElement serialize(SyvirelConnectionType src,
			Type typeOfSrc, JsonSerializationContext context) {
		// The stored JSON is whatever toShortString returns, so changing that method changes data
		// already written.
		return new JsonPrimitive(src.toShortString());
	}

	@Override
	public SyvirelConnectionType deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// A JSON object or array here makes getAsString throw; how an unrecognised string is
		// handled is left to fromShortString.
		return SyvirelConnectionType.fromShortString(json.getAsString());
	}

}

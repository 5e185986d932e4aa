/*
 * Serializes a RawDate as the string from toDateString and parses it back with the RawDate string
 * constructor. The two formats must match for a round trip.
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
import java.text.ParseException;

import org.syvirel.common.data.helper.RawDate;

public class GsonRawDateAdapter implements JsonDeserializer<RawDate>, JsonSerializer<RawDate>{

	@Override
	public JsonElement serialize(RawDate src, Type typeOfSrc,
			JsonSerializationContext context) {
		// Output depends entirely on toDateString, so a format change there affects every stored
		// RawDate.
		return new JsonPrimitive(src.toDateString());
	}

	@Override
	public RawDate deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		try {
			// The RawDate constructor throws the checked ParseException on bad text, which cannot
			// escape this method as is.
			return new RawDate(json.getAsString());
		} catch (ParseException e) {
			// Rethrown as JsonParseException with the original as its cause, so Gson callers still
			// see the parse failure.
			throw new JsonParseException(e);
		}
	}
}

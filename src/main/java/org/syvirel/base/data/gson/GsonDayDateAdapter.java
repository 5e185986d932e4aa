/*
 * Maps a DayDate to a JSON string through toDateString and back through the DayDate string
 * constructor. That constructor must parse exactly the text toDateString produces.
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

import org.syvirel.common.data.helper.DayDate;

public class GsonDayDateAdapter implements JsonDeserializer<DayDate>, JsonSerializer<DayDate>{

	@Override
	public JsonElement serialize(DayDate src, Type typeOfSrc,
			JsonSerializationContext context) {
		return new JsonPrimitive(src.toDateString());
	}

	@Override
	public DayDate deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		try {
			// The string constructor declares the checked ParseException, which this Gson method
			// signature cannot pass on.
			return new DayDate(json.getAsString());
		} catch (ParseException e) {
			// Wrapping keeps the parse failure as the cause while giving Gson the exception type
			// it expects.
			throw new JsonParseException(e);
		}
	}
}

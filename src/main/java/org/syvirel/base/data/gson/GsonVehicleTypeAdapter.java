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

/**
 * Converts SyvirelUserGender to and from a number, the ordinal on the way out.
 */
public class GsonVehicleTypeAdapter implements JsonDeserializer<SyvirelUserGender>, JsonSerializer<SyvirelUserGender> {

	@Override
	public SyvirelUserGender deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		return SyvirelUserGender.create(json.getAsInt());
	}

	@Override
	public JsonElement serialize(SyvirelUserGender src, Type typeOfSrc,
			JsonSerializationContext context) {
		// The emitted number follows constant order in SyvirelUserGender.
		return new JsonPrimitive(src.ordinal());
	}

}

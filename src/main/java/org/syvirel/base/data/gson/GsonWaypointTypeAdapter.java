/*
 * Gson adapter that writes a SyvirelWaypointType as a JSON string from its short form and reads it
 * back by the same form.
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

import org.syvirel.base.data.types.SyvirelWaypointType;

public class GsonWaypointTypeAdapter implements JsonDeserializer<SyvirelWaypointType>, JsonSerializer<SyvirelWaypointType>{

	@Override
	public JsonElement serialize(SyvirelWaypointType src, 
			Type typeOfSrc, JsonSerializationContext context) {
		// The emitted text is the stored contract, so it must stay accepted by fromShortString to
		// round-trip.
		return new JsonPrimitive(src.toShortString());
	}

	@Override
	public SyvirelWaypointType deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// getAsString throws on a JSON object or array; unknown strings are handled by
		// fromShortString.
		return SyvirelWaypointType.fromShortString(json.getAsString());
	}

}

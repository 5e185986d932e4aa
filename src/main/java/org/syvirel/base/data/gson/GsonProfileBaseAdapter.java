/*
 * Picks the concrete profile class for abstract SyvirelProfileBase JSON by checking for one field,
 * then lets Gson deserialize the object as that class.
 */
package org.syvirel.base.data.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.syvirel.base.data.SyvirelGroupProfile;
import org.syvirel.base.data.SyvirelProfileBase;
import org.syvirel.base.data.SyvirelUserProfile;

public class GsonProfileBaseAdapter implements JsonDeserializer<SyvirelProfileBase> {

	@Override
	public SyvirelProfileBase deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		
		// Fails with an exception unless the element is a JSON object; a bare string or array is
		// not accepted.
		final JsonObject jsonObject = json.getAsJsonObject();
		
		// Only key presence matters: {"firstname":null} still holds a JsonNull element and is read
		// as a user profile.
		JsonElement elem = jsonObject.get("firstname");
		if (elem != null) {
			// Asking the context for the concrete class avoids calling back into this adapter,
			// which asking for the base type would do if the adapter is registered for it.
			return context.deserialize(jsonObject, SyvirelUserProfile.class);
		}
		else {
			// Any object without firstname, including an empty {}, is read as a group profile.
			return context.deserialize(jsonObject, SyvirelGroupProfile.class);
		}
	}
}

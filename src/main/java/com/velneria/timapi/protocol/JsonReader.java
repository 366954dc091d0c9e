package com.velneria.timapi.protocol;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Reads the text of a Saferpay message into a JsonNode, through Gson.
 */
public class JsonReader
{
	/**
	 * An empty text gives an empty node. Text that is not a JSON object throws.
	 */
	public JsonNode readJson(String content)
	{
		JsonElement element = JsonParser.parseString(content);
		if (element.isJsonNull()) {
			return new JsonNode();
		}
		return new JsonNode(element.getAsJsonObject());
	}
}

package com.velneria.timapi.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Writes a JsonNode as the text of a Saferpay message, through Gson.
 */
public class JsonWriter
{
	public String writeJson(JsonNode node)
	{
		return gson.toJson(node.getObject());
	}
	
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
}

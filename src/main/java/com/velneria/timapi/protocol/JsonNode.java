package com.velneria.timapi.protocol;

import com.google.gson.JsonObject;

/**
 * A JSON object of a Saferpay message, held as a Gson tree.
 */
public class JsonNode
{
	public JsonNode()
	{
		this(new JsonObject());
	}
	
	public JsonNode(JsonObject object)
	{
		this.object = object;
	}
	
	public JsonObject getObject() { return this.object; }
	
	/**
	 * True if the member is present and not JSON null.
	 */
	public boolean has(String name)
	{
		return object.has(name) && !object.get(name).isJsonNull();
	}
	
	/**
	 * The member object, null if it is absent.
	 */
	public JsonNode getChild(String name)
	{
		return has(name) ? new JsonNode(object.getAsJsonObject(name)) : null;
	}
	
	/**
	 * The member value as text (numbers and booleans included), null if it is absent.
	 */
	public String getValue(String name)
	{
		return has(name) ? object.get(name).getAsString() : null;
	}
	
	public void addChild(String name, JsonNode child)
	{
		object.add(name, child.object);
	}
	
	public void setValue(String name, String value)
	{
		object.addProperty(name, value);
	}
	
	public void setValue(String name, Number value)
	{
		object.addProperty(name, value);
	}
	
	public void setValue(String name, Boolean value)
	{
		object.addProperty(name, value);
	}
	
	private final JsonObject object;
}

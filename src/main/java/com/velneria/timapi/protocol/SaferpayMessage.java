package com.velneria.timapi.protocol;

import com.velneria.timapi.protocol.saferpay.RequestHeader;

/**
 * Base of the Saferpay protocol classes: the JSON helpers they use and the request header that
 * every request carries.
 */
public abstract class SaferpayMessage
{
	protected SaferpayMessage()
	{
	}
	
	/**
	 * Builds the JSON object of this message with its members.
	 */
	public abstract JsonNode toJsonNode();
	
	public RequestHeader getRequestHeader() { return this.m_RequestHeader; }
	
	public void setRequestHeader(RequestHeader value) { this.m_RequestHeader = value; }
	
	protected static boolean jsonHas(JsonNode node, String name)
	{
		return node.has(name);
	}
	
	protected static JsonNode jsonGetChild(JsonNode node, String name)
	{
		return node.getChild(name);
	}
	
	protected static String jsonGetValue(JsonNode node, String name)
	{
		return node.getValue(name);
	}
	
	protected static void jsonSetValue(JsonNode node, String name, String value)
	{
		node.setValue(name, value);
	}
	
	protected static void jsonSetValue(JsonNode node, String name, Number value)
	{
		node.setValue(name, value);
	}
	
	protected static void jsonSetValue(JsonNode node, String name, Boolean value)
	{
		node.setValue(name, value);
	}
	
	protected static void jsonAddChild(JsonNode node, String name, SaferpayMessage value)
	{
		node.addChild(name, value.toJsonNode());
	}
	
	/**
	 * A message node that starts with the request header, when one is set.
	 */
	protected JsonNode jsonCreateRequest()
	{
		JsonNode node = new JsonNode();
		if ( this.m_RequestHeader != null )
			jsonAddChild(node, "RequestHeader", this.m_RequestHeader);
		return node;
	}
	
	private RequestHeader m_RequestHeader = null;
}

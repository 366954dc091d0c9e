package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * A stored Saferpay alias of a card, sent as payment means and read back from an alias insert.
 */
public class Alias extends SaferpayMessage
{
	public Alias()
	{
	}

	public Alias(JsonNode jsonsource)
	{
		if ( jsonHas(jsonsource,"Id") )
			this.m_Id = jsonGetValue(jsonsource,"Id");
	}

	public String getId() { return this.m_Id; }

	public void setId(String value) { this.m_Id = value; }

	private String m_Id = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = new JsonNode();
		if ( this.m_Id != null )
			jsonSetValue(jsonRoot,"Id", this.m_Id);
		return jsonRoot;
	}
}

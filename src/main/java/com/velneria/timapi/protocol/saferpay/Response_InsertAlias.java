package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;

/**
 * Reply to an alias insert: the alias registered.
 */
public class Response_InsertAlias
{
	public Response_InsertAlias(JsonNode jsonsource)
	{
		if ( jsonsource.has("Alias") )
			this.m_Alias = new Alias(jsonsource.getChild("Alias"));
	}

	public Alias getAlias() { return this.m_Alias; }

	private Alias m_Alias = null;
}

package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Asks the server to register an alias, with the generator of its id.
 */
public class RegisterAlias extends SaferpayMessage
{
	public RegisterAlias()
	{
	}

	public void setIdGenerator(String value) { this.m_IdGenerator = value; }

	private String m_IdGenerator = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = new JsonNode();
		if ( this.m_IdGenerator != null )
			jsonSetValue(jsonRoot,"IdGenerator", this.m_IdGenerator);
		return jsonRoot;
	}
}

package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;

/**
 * Brand of the payment means in a reply.
 */
public class Brand
{
	public Brand(JsonNode jsonsource)
	{
		if ( jsonsource.has("Name") )
			this.m_Name = jsonsource.getValue("Name");
	}

	public String getName() { return this.m_Name; }

	private String m_Name = null;
}

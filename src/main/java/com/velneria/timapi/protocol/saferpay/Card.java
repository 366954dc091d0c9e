/*
 * Reads card details from a reply's JSON node; it has no setters and no serializer, so it is
 * read-only.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;

/**
 * Card of the payment means in a reply.
 */
public class Card
{
	public Card(JsonNode jsonsource)
	{
		if ( jsonsource.has("MaskedNumber") )
			this.m_MaskedNumber = jsonsource.getValue("MaskedNumber");
		// Expiry year and month are parsed as whole numbers, so non-numeric text throws
		// NumberFormatException; absent keys leave the field null.
		if ( jsonsource.has("ExpYear") )
			this.m_ExpYear = Long.parseLong(jsonsource.getValue("ExpYear"));
		if ( jsonsource.has("ExpMonth") )
			this.m_ExpMonth = Long.parseLong(jsonsource.getValue("ExpMonth"));
		if ( jsonsource.has("HolderName") )
			this.m_HolderName = jsonsource.getValue("HolderName");
	}

	public String getMaskedNumber() { return this.m_MaskedNumber; }

	public Long getExpYear() { return this.m_ExpYear; }

	public Long getExpMonth() { return this.m_ExpMonth; }

	public String getHolderName() { return this.m_HolderName; }

	/**
	 * Null means the reply lacked that key.
	 */
	private String m_MaskedNumber = null;
	private Long m_ExpYear = null;
	private Long m_ExpMonth = null;
	private String m_HolderName = null;
}

/*
 * Holds an amount as an optional integer value and currency code, read from a JSON reply and
 * written as a JSON object holding only the fields that are set.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Amount of a Saferpay message: the value in minor units and the ISO currency code.
 */
public class Amount extends SaferpayMessage
{
	public Amount()
	{
	}

	public Amount(JsonNode jsonsource)
	{
		// The value is parsed as a whole number, so text like "12.50" throws NumberFormatException
		// and aborts construction.
		if ( jsonHas(jsonsource,"Value") )
			this.m_Value = Long.parseLong(jsonGetValue(jsonsource,"Value"));
		if ( jsonHas(jsonsource,"CurrencyCode") )
			this.m_CurrencyCode = jsonGetValue(jsonsource,"CurrencyCode");
	}

	public Long getValue() { return this.m_Value; }

	public void setValue(Long value) { this.m_Value = value; }

	public String getCurrencyCode() { return this.m_CurrencyCode; }

	public void setCurrencyCode(String value) { this.m_CurrencyCode = value; }

	private Long m_Value = null;
	private String m_CurrencyCode = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = new JsonNode();
		// The Long is written as its decimal text, e.g. 1250 becomes "1250"; null fields are left
		// out.
		if ( this.m_Value != null )
			jsonSetValue(jsonRoot,"Value", this.m_Value.toString());
		if ( this.m_CurrencyCode != null )
			jsonSetValue(jsonRoot,"CurrencyCode", this.m_CurrencyCode);
		return jsonRoot;
	}
}

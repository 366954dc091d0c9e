/*
 * Builds the refund part of a request, nesting the JSON of the Amount, when set, under "Amount".
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Refund of a refund request: its amount.
 */
public class Refund extends SaferpayMessage
{
	public Refund()
	{
	}

	public void setAmount(Amount value) { this.m_Amount = value; }

	private Amount m_Amount = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = new JsonNode();
		// Without an amount the refund serializes to an empty object.
		if ( this.m_Amount != null )
			jsonAddChild(jsonRoot,"Amount", this.m_Amount);
		return jsonRoot;
	}
}

/*
 * Assembles the payment part of a request, nesting the JSON of each child that is set under its
 * key, in the order Amount, Recurring, Options.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Payment of an authorization: its amount, and the recurring and option flags the backend sets.
 */
public class Payment extends SaferpayMessage
{
	public Payment()
	{
	}

	public void setAmount(Amount value) { this.m_Amount = value; }

	public void setRecurring(Recurring value) { this.m_Recurring = value; }

	public void setOptions(Options value) { this.m_Options = value; }

	private Amount m_Amount = null;
	private Recurring m_Recurring = null;
	private Options m_Options = null;

	@Override
	public JsonNode toJsonNode()
	{
		// Children left null are skipped, so a Payment with nothing set serializes to an empty
		// object; there are no getters, so it only builds requests.
		JsonNode jsonRoot = new JsonNode();
		if ( this.m_Amount != null )
			jsonAddChild(jsonRoot,"Amount", this.m_Amount);
		if ( this.m_Recurring != null )
			jsonAddChild(jsonRoot,"Recurring", this.m_Recurring);
		if ( this.m_Options != null )
			jsonAddChild(jsonRoot,"Options", this.m_Options);
		return jsonRoot;
	}
}

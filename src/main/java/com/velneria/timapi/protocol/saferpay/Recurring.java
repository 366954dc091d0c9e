/*
 * Carries the optional Initial flag of a recurring payment as JSON.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Marks a payment as part of a recurring series.
 */
public class Recurring extends SaferpayMessage
{
	public Recurring()
	{
	}

	public void setInitial(Boolean value) { this.m_Initial = value; }

	private Boolean m_Initial = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = new JsonNode();
		// Null leaves Initial out; true and false are both written.
		if ( this.m_Initial != null )
			jsonSetValue(jsonRoot,"Initial", this.m_Initial);
		return jsonRoot;
	}
}

/*
 * Carries the optional PreAuth flag of a payment as JSON.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Options of a payment; PreAuth asks for a reservation.
 */
public class Options extends SaferpayMessage
{
	public Options()
	{
	}

	public void setPreAuth(Boolean value) { this.m_PreAuth = value; }

	private Boolean m_PreAuth = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = new JsonNode();
		// Three states: null leaves PreAuth out, while true and false are both written.
		if ( this.m_PreAuth != null )
			jsonSetValue(jsonRoot,"PreAuth", this.m_PreAuth);
		return jsonRoot;
	}
}

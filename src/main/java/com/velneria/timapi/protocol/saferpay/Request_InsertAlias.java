/*
 * Builds an alias-registration request from alias settings and an earlier transaction's reference,
 * writing each one that is set onto the request root.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Registers an alias for the payment means of an earlier transaction.
 */
public class Request_InsertAlias extends SaferpayMessage
{
	public Request_InsertAlias()
	{
	}

	public void setRegisterAlias(RegisterAlias value) { this.m_RegisterAlias = value; }

	public void setSixTransactionReference(String value) { this.m_SixTransactionReference = value; }

	private RegisterAlias m_RegisterAlias = null;
	private String m_SixTransactionReference = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = jsonCreateRequest();
		if ( this.m_RegisterAlias != null )
			jsonAddChild(jsonRoot,"RegisterAlias", this.m_RegisterAlias);
		// A plain string, so it is written as a value rather than a child; only null is skipped,
		// so an empty string is still sent.
		if ( this.m_SixTransactionReference != null )
			jsonSetValue(jsonRoot,"SixTransactionReference", this.m_SixTransactionReference);
		return jsonRoot;
	}
}

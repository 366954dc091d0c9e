/*
 * Builds the outgoing JSON object that names one captured transaction by id; it has no JSON
 * constructor, so it is only ever written.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Names the captured transaction that a referenced refund takes back.
 */
public class CaptureReference extends SaferpayMessage
{
	public CaptureReference()
	{
	}

	public String getTransactionId() { return this.m_TransactionId; }

	public void setTransactionId(String value) { this.m_TransactionId = value; }

	private String m_TransactionId = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = new JsonNode();
		// A null id leaves the object empty instead of writing a null.
		if ( this.m_TransactionId != null )
			jsonSetValue(jsonRoot,"TransactionId", this.m_TransactionId);
		return jsonRoot;
	}
}

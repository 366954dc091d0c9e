/*
 * Builds a capture request from a transaction reference and an optional amount, writing each one
 * that is set as a child of the request root in toJsonNode.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Captures an authorized transaction; without an amount the whole amount is captured.
 */
public class Request_Capture extends SaferpayMessage
{
	public Request_Capture()
	{
	}

	public TransactionReference getTransactionReference() { return this.m_TransactionReference; }

	public void setTransactionReference(TransactionReference value) { this.m_TransactionReference = value; }

	public Amount getAmount() { return this.m_Amount; }

	public void setAmount(Amount value) { this.m_Amount = value; }

	private TransactionReference m_TransactionReference = null;
	private Amount m_Amount = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = jsonCreateRequest();
		if ( this.m_TransactionReference != null )
			jsonAddChild(jsonRoot,"TransactionReference", this.m_TransactionReference);
		// The Amount key appears only when setAmount got a non-null value; setting it back to null
		// removes it from later output.
		if ( this.m_Amount != null )
			jsonAddChild(jsonRoot,"Amount", this.m_Amount);
		return jsonRoot;
	}
}

/*
 * Carries only a transaction reference; toJsonNode adds it under TransactionReference on the
 * request root.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Cancels an authorized or captured transaction.
 */
public class Request_Cancel extends SaferpayMessage
{
	public Request_Cancel()
	{
	}

	public void setTransactionReference(TransactionReference value) { this.m_TransactionReference = value; }

	private TransactionReference m_TransactionReference = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = jsonCreateRequest();
		// Left unset, the reference is omitted and the request holds only what jsonCreateRequest
		// put in the root.
		if ( this.m_TransactionReference != null )
			jsonAddChild(jsonRoot,"TransactionReference", this.m_TransactionReference);
		return jsonRoot;
	}
}

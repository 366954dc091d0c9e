/*
 * Holds the parts of a referenced authorization, which names an earlier transaction instead of
 * payment means, and in toJsonNode writes each part that has been set under its own key on the
 * root from jsonCreateRequest.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Authorizes a payment on the payment means of an earlier transaction.
 */
public class Request_AuthorizeReferenced extends SaferpayMessage
{
	public Request_AuthorizeReferenced()
	{
	}

	public void setTerminalId(Long value) { this.m_TerminalId = value; }

	public Payment getPayment() { return this.m_Payment; }

	public void setPayment(Payment value) { this.m_Payment = value; }

	public TransactionReference getTransactionReference() { return this.m_TransactionReference; }

	public void setTransactionReference(TransactionReference value) { this.m_TransactionReference = value; }

	private Long m_TerminalId = null;
	private Payment m_Payment = null;
	private TransactionReference m_TransactionReference = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = jsonCreateRequest();
		// Each check keeps an unset field out of the JSON; the terminal id is written as text, so
		// 42L becomes "42".
		if ( this.m_TerminalId != null )
			jsonSetValue(jsonRoot,"TerminalId", this.m_TerminalId.toString());
		if ( this.m_Payment != null )
			jsonAddChild(jsonRoot,"Payment", this.m_Payment);
		if ( this.m_TransactionReference != null )
			jsonAddChild(jsonRoot,"TransactionReference", this.m_TransactionReference);
		return jsonRoot;
	}
}

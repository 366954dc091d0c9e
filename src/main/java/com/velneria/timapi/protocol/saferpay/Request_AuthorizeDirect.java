/*
 * Holds the parts of a direct authorization and, in toJsonNode, writes each part that has been set
 * under its own key on the root that jsonCreateRequest returns.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Authorizes a payment with the payment means given (an alias).
 */
public class Request_AuthorizeDirect extends SaferpayMessage
{
	public Request_AuthorizeDirect()
	{
	}

	public void setTerminalId(Long value) { this.m_TerminalId = value; }

	public Payment getPayment() { return this.m_Payment; }

	public void setPayment(Payment value) { this.m_Payment = value; }

	public void setPaymentMeans(PaymentMeans value) { this.m_PaymentMeans = value; }

	private Long m_TerminalId = null;
	private Payment m_Payment = null;
	private PaymentMeans m_PaymentMeans = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = jsonCreateRequest();
		// Null fields are skipped, so an unset part is missing from the JSON rather than sent as
		// null; the terminal id goes out as its decimal text, 17L giving "17".
		if ( this.m_TerminalId != null )
			jsonSetValue(jsonRoot,"TerminalId", this.m_TerminalId.toString());
		if ( this.m_Payment != null )
			jsonAddChild(jsonRoot,"Payment", this.m_Payment);
		if ( this.m_PaymentMeans != null )
			jsonAddChild(jsonRoot,"PaymentMeans", this.m_PaymentMeans);
		return jsonRoot;
	}
}

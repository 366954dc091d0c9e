/*
 * Builds a refund request that pays out to given payment means, from a terminal id, refund details
 * and the means, writing each set one onto the request root.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Refunds an amount to the payment means given (an alias).
 */
public class Request_RefundDirect extends SaferpayMessage
{
	public Request_RefundDirect()
	{
	}

	public void setTerminalId(Long value) { this.m_TerminalId = value; }

	public void setRefund(Refund value) { this.m_Refund = value; }

	public void setPaymentMeans(PaymentMeans value) { this.m_PaymentMeans = value; }

	private Long m_TerminalId = null;
	private Refund m_Refund = null;
	private PaymentMeans m_PaymentMeans = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = jsonCreateRequest();
		// The terminal id is the only scalar here and is sent as its decimal text; null fields are
		// left out.
		if ( this.m_TerminalId != null )
			jsonSetValue(jsonRoot,"TerminalId", this.m_TerminalId.toString());
		if ( this.m_Refund != null )
			jsonAddChild(jsonRoot,"Refund", this.m_Refund);
		if ( this.m_PaymentMeans != null )
			jsonAddChild(jsonRoot,"PaymentMeans", this.m_PaymentMeans);
		return jsonRoot;
	}
}

/*
 * Reads a transaction reply by building a Transaction and a PaymentMeans from the child nodes of
 * the same name; a missing child leaves its getter returning null, so callers must check both.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;

/**
 * Reply to an authorization or refund: the transaction and its payment means.
 */
public class Response_Transaction
{
	public Response_Transaction(JsonNode jsonsource)
	{
		if ( jsonsource.has("Transaction") )
			this.m_Transaction = new Transaction(jsonsource.getChild("Transaction"));
		if ( jsonsource.has("PaymentMeans") )
			this.m_PaymentMeans = new PaymentMeans(jsonsource.getChild("PaymentMeans"));
	}

	public Transaction getTransaction() { return this.m_Transaction; }

	public PaymentMeans getPaymentMeans() { return this.m_PaymentMeans; }

	private Transaction m_Transaction = null;
	private PaymentMeans m_PaymentMeans = null;
}

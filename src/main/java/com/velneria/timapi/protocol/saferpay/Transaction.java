/*
 * Reads a transaction from a reply node: id, date, reference and approval code are copied as
 * strings, while the amount is built as a nested Amount from its child node.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;

/**
 * Transaction of a reply.
 */
public class Transaction
{
	public Transaction(JsonNode jsonsource)
	{
		// Each key is checked with has first, so a reply that omits one leaves that field null
		// instead of failing; there are no setters, so the values stay as read.
		if ( jsonsource.has("Id") )
			this.m_Id = jsonsource.getValue("Id");
		if ( jsonsource.has("Date") )
			this.m_Date = jsonsource.getValue("Date");
		if ( jsonsource.has("Amount") )
			this.m_Amount = new Amount(jsonsource.getChild("Amount"));
		if ( jsonsource.has("SixTransactionReference") )
			this.m_SixTransactionReference = jsonsource.getValue("SixTransactionReference");
		if ( jsonsource.has("ApprovalCode") )
			this.m_ApprovalCode = jsonsource.getValue("ApprovalCode");
	}

	public String getId() { return this.m_Id; }

	public String getDate() { return this.m_Date; }

	public Amount getAmount() { return this.m_Amount; }

	public String getSixTransactionReference() { return this.m_SixTransactionReference; }

	public String getApprovalCode() { return this.m_ApprovalCode; }

	private String m_Id = null;
	private String m_Date = null;
	private Amount m_Amount = null;
	private String m_SixTransactionReference = null;
	private String m_ApprovalCode = null;
}

/*
 * Builds a refund request from refund details and a capture reference; toJsonNode adds each one
 * that is set as a child of the request root.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Refunds an amount of an earlier captured transaction.
 */
public class Request_Refund extends SaferpayMessage
{
	public Request_Refund()
	{
	}

	public void setRefund(Refund value) { this.m_Refund = value; }

	public CaptureReference getCaptureReference() { return this.m_CaptureReference; }

	public void setCaptureReference(CaptureReference value) { this.m_CaptureReference = value; }

	private Refund m_Refund = null;
	private CaptureReference m_CaptureReference = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = jsonCreateRequest();
		// Unlike the direct refund, no terminal id or payment means is sent here; a null part is
		// left out of the JSON.
		if ( this.m_Refund != null )
			jsonAddChild(jsonRoot,"Refund", this.m_Refund);
		if ( this.m_CaptureReference != null )
			jsonAddChild(jsonRoot,"CaptureReference", this.m_CaptureReference);
		return jsonRoot;
	}
}

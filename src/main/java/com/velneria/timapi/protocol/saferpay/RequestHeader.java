/*
 * Builds the JSON header of a request from three optional fields, written in the order
 * SpecVersion, RequestId, RetryIndicator.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;

/**
 * Header that every Saferpay request carries: spec version, request id and retry indicator.
 */
public class RequestHeader extends SaferpayMessage
{
	public RequestHeader()
	{
	}

	public void setSpecVersion(String value) { this.m_SpecVersion = value; }

	public void setRequestId(String value) { this.m_RequestId = value; }

	public void setRetryIndicator(Long value) { this.m_RetryIndicator = value; }

	private String m_SpecVersion = null;
	private String m_RequestId = null;
	private Long m_RetryIndicator = null;

	@Override
	public JsonNode toJsonNode()
	{
		JsonNode jsonRoot = new JsonNode();
		// Each field is written only when set, so a header with nothing set becomes an empty
		// object; there are no getters or JSON constructor, so headers are only sent, never read.
		if ( this.m_SpecVersion != null )
			jsonSetValue(jsonRoot,"SpecVersion", this.m_SpecVersion);
		if ( this.m_RequestId != null )
			jsonSetValue(jsonRoot,"RequestId", this.m_RequestId);
		if ( this.m_RetryIndicator != null )
			jsonSetValue(jsonRoot,"RetryIndicator", this.m_RetryIndicator);
		return jsonRoot;
	}
}

/*
 * Reads a capture reply, copying the Date value from the JSON node when the key is present and
 * leaving it null otherwise.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;

/**
 * Reply to a capture.
 */
public class Response_Capture
{
	public Response_Capture(JsonNode jsonsource)
	{
		if ( jsonsource.has("Date") )
			this.m_Date = jsonsource.getValue("Date");
	}

	public String getDate() { return this.m_Date; }

	private String m_Date = null;
}

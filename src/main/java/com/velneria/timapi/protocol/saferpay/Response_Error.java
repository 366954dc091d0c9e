/*
 * Reads an error reply by copying the ErrorName and ErrorMessage values from the JSON node; each
 * is checked on its own, so either may stay null while the other is set.
 */
package com.velneria.timapi.protocol.saferpay;

import com.velneria.timapi.protocol.JsonNode;

/**
 * Error reply of the server.
 */
public class Response_Error
{
	public Response_Error(JsonNode jsonsource)
	{
		if ( jsonsource.has("ErrorName") )
			this.m_ErrorName = jsonsource.getValue("ErrorName");
		if ( jsonsource.has("ErrorMessage") )
			this.m_ErrorMessage = jsonsource.getValue("ErrorMessage");
	}

	public String getErrorName() { return this.m_ErrorName; }

	public String getErrorMessage() { return this.m_ErrorMessage; }

	private String m_ErrorName = null;
	private String m_ErrorMessage = null;
}

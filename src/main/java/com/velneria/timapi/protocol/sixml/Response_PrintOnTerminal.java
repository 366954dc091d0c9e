/*
 * Holds the response to an Admin/PrintOnTerminal request, which carries only the FunctionGroup and
 * Function header attributes.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Response to an Admin/PrintOnTerminal request, read from what the terminal sends.
 */
public class Response_PrintOnTerminal extends SixmlMessage
{
	public Response_PrintOnTerminal()
	{
		m_FunctionGroup = "Admin";
		m_Function = "PrintOnTerminal";
	}

	/**
	 * A missing attribute leaves its field null, and toXmlNode then omits that attribute.
	 */
	public Response_PrintOnTerminal(XmlNode xml)
	{
		if(xmlHasAttribute(xml, "FunctionGroup"))
			m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
		if(xmlHasAttribute(xml, "Function"))
			m_Function = xmlGetAttribute(xml, "Function");
	}

	/**
	 * This message has no payload fields, so the root element, namespace and header attributes
	 * written here are the object's whole content.
	 */
	@Override
	public XmlNode toXmlNode()
	{
		XmlNode xml = new XmlNode("sixml:Response");
		xmlSetAttribute(xml, "xmlns:sixml", "http://www.six-payment-services.com/");
		if(m_FunctionGroup != null)
			xmlSetAttribute(xml, "FunctionGroup", m_FunctionGroup);
		if(m_Function != null)
			xmlSetAttribute(xml, "Function", m_Function);
		return xml;
	}

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
}

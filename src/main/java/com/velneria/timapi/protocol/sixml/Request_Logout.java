/*
 * Produces the Admin/Logout request: a single sixml:Request element with the namespace
 * declaration, the fixed FunctionGroup and Function attributes and, once set, a SequenceNumber
 * attribute; it has no child elements.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Admin/Logout request, written for the terminal.
 */
public class Request_Logout extends SixmlMessage
{
	public Request_Logout()
	{
		m_FunctionGroup = "Admin";
		m_Function = "Logout";
	}

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode xml = new XmlNode("sixml:Request");
		xmlSetAttribute(xml, "xmlns:sixml", "http://www.six-payment-services.com/");
		if(m_FunctionGroup != null)
			xmlSetAttribute(xml, "FunctionGroup", m_FunctionGroup);
		if(m_Function != null)
			xmlSetAttribute(xml, "Function", m_Function);
		if(m_SequenceNumber != null)
			xmlSetAttribute(xml, "SequenceNumber", m_SequenceNumber.toString());
		return xml;
	}

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	@Override public Long getSequenceNumber() { return m_SequenceNumber; }
	/**
	 * The argument is boxed on storage, so after the first call the SequenceNumber attribute is
	 * written every time.
	 */
	public void setSequenceNumber(long value) { m_SequenceNumber = value; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private Long m_SequenceNumber = null;
}

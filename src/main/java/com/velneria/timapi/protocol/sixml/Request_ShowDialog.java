/*
 * Builds the Dialog/ShowDialog request from a fixed group and function, an optional sequence
 * number and three optional children: a resource id, a language and a timeout. toXmlNode converts
 * the numeric values to text and appends each child only when it is set, in the order ResourceId,
 * Language, Timeout.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Dialog/ShowDialog request, written for the terminal.
 */
public class Request_ShowDialog extends SixmlMessage
{
	public Request_ShowDialog()
	{
		m_FunctionGroup = "Dialog";
		m_Function = "ShowDialog";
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
		// The resource id is a Long written as decimal text; 42 becomes the element text "42".
		if(m_ResourceId != null)
			xmlAddChild(xml, "sixml:ResourceId", m_ResourceId.toString());
		// The language string is passed through as given, with no conversion here.
		if(m_Language != null)
			xmlAddChild(xml, "sixml:Language", m_Language);
		// The timeout is converted in the same way as the resource id and is left out when null.
		if(m_Timeout != null)
			xmlAddChild(xml, "sixml:Timeout", m_Timeout.toString());
		return xml;
	}

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	@Override public Long getSequenceNumber() { return m_SequenceNumber; }
	public void setSequenceNumber(long value) { m_SequenceNumber = value; }
	public void setResourceId(Long value) { m_ResourceId = value; }
	public void setLanguage(String value) { m_Language = value; }
	/**
	 * A boxed Long, so null removes the Timeout element.
	 */
	public void setTimeout(Long value) { m_Timeout = value; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private Long m_SequenceNumber = null;
	private Long m_ResourceId = null;
	private String m_Language = null;
	private Long m_Timeout = null;
}

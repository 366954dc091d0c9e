/*
 * Models the Status/KeyPress notification received from the terminal. The XML constructor reads
 * the header attributes and the text of an optional Reason child, which getReason exposes.
 * toXmlNode writes the header only.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * KeyPress notification (Status), read from what the terminal sends.
 */
public class Notification_KeyPress extends SixmlMessage
{
	public Notification_KeyPress()
	{
		m_FunctionGroup = "Status";
		m_Function = "KeyPress";
	}

	/**
	 * No defaults apply here, so missing header attributes stay null.
	 */
	public Notification_KeyPress(XmlNode xml)
	{
		if(xmlHasAttribute(xml, "FunctionGroup"))
			m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
		if(xmlHasAttribute(xml, "Function"))
			m_Function = xmlGetAttribute(xml, "Function");
		// The Reason text is stored as raw text, with no check of its content. A missing child
		// leaves getReason returning null.
		if(xmlHasChild(xml, "sixml:Reason"))
			m_Reason = xmlGetChild(xml, "sixml:Reason").getTextContent();
	}

	@Override
	public XmlNode toXmlNode()
	{
		// Read, never sent by the library: only the header is written.
		XmlNode xml = new XmlNode("sixml:Notification");
		xmlSetAttribute(xml, "xmlns:sixml", "http://www.six-payment-services.com/");
		if(m_FunctionGroup != null)
			xmlSetAttribute(xml, "FunctionGroup", m_FunctionGroup);
		if(m_Function != null)
			xmlSetAttribute(xml, "Function", m_Function);
		return xml;
	}

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	public String getReason() { return m_Reason; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private String m_Reason = null;
}

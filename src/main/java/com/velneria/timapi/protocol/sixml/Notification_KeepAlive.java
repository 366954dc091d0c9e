/*
 * Builds the Status/KeepAlive notification, which has no payload. The constructor fixes the
 * header, and toXmlNode writes just the namespace declaration and the two header attributes.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Keep-alive notification, sent to the terminal while the connection is idle.
 */
public class Notification_KeepAlive extends SixmlMessage
{
	/**
	 * This is the only constructor and the private fields have no setters, so the null checks in
	 * toXmlNode always find both values set.
	 */
	public Notification_KeepAlive()
	{
		m_FunctionGroup = "Status";
		m_Function = "KeepAlive";
	}

	@Override
	public XmlNode toXmlNode()
	{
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

	private String m_FunctionGroup = null;
	private String m_Function = null;
}

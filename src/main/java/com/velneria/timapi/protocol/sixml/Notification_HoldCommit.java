/*
 * Builds the outgoing FinTransaction/HoldCommit notification, which carries no payload. The
 * constructor fixes the header, and toXmlNode emits only the namespace declaration plus the
 * FunctionGroup and Function attributes.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Notification asking the terminal to hold the commit of the running transaction.
 */
public class Notification_HoldCommit extends SixmlMessage
{
	/**
	 * This is the only constructor and the fields have no setters, so every instance carries both
	 * header values.
	 */
	public Notification_HoldCommit()
	{
		m_FunctionGroup = "FinTransaction";
		m_Function = "HoldCommit";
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

/*
 * Builds the outgoing Admin/Cancel notification. The no-arg constructor fixes the function group
 * and function, the two setters add optional flags, and toXmlNode writes the root element with the
 * sixml namespace declaration, the header attributes and the flag children.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Notification cancelling the running request; the two flags are written only when set.
 */
public class Notification_Cancel extends SixmlMessage
{
	public Notification_Cancel()
	{
		m_FunctionGroup = "Admin";
		m_Function = "Cancel";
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
		// Each flag is tri-state: null omits the child, true writes "1" and false writes "0".
		// NCType is added before WithCancel, so that is their order in the output.
		if(m_NCType != null)
			xmlAddChild(xml, "sixml:NCType", m_NCType ? "1" : "0");
		if(m_WithCancel != null)
			xmlAddChild(xml, "sixml:WithCancel", m_WithCancel ? "1" : "0");
		return xml;
	}

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	public void setNCType(Boolean value) { m_NCType = value; }
	public void setWithCancel(Boolean value) { m_WithCancel = value; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private Boolean m_NCType = null;
	private Boolean m_WithCancel = null;
}

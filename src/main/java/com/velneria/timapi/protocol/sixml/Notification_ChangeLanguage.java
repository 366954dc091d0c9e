/*
 * Builds the outgoing Admin/ChangeLanguage notification. The constructor fixes the header,
 * setLanguage supplies the only payload, and toXmlNode turns both into one sixml:Notification
 * node.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Notification changing the language the terminal uses for the running request.
 */
public class Notification_ChangeLanguage extends SixmlMessage
{
	/**
	 * The field initializers run before this body, so the null declarations at the end of the
	 * class do not reset these header values.
	 */
	public Notification_ChangeLanguage()
	{
		m_FunctionGroup = "Admin";
		m_Function = "ChangeLanguage";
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
		// The language is passed to xmlAddChild as given, without checks. A null language omits
		// the sixml:Language child altogether.
		if(m_Language != null)
			xmlAddChild(xml, "sixml:Language", m_Language);
		return xml;
	}

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	public void setLanguage(String value) { m_Language = value; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private String m_Language = null;
}

/*
 * Captures the terminal's reply to a system information query: configuration data and network
 * information, each parsed by its own type. Elements missing from the reply leave their fields
 * null, and toXmlNode rebuilds only the header without either body element.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Response to a Status/SystemInformation request, read from what the terminal sends.
 */
public class Response_SystemInformation extends SixmlMessage
{
	public Response_SystemInformation()
	{
		m_FunctionGroup = "Status";
		m_Function = "SystemInformation";
	}

	/**
	 * Both header attributes are optional; without them the getters return null, not Status and
	 * SystemInformation.
	 */
	public Response_SystemInformation(XmlNode xml)
	{
		if(xmlHasAttribute(xml, "FunctionGroup"))
			m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
		if(xmlHasAttribute(xml, "Function"))
			m_Function = xmlGetAttribute(xml, "Function");
		if(xmlHasChild(xml, "sixml:ConfigData"))
			m_ConfigData = new ConfigData(xmlGetChild(xml, "sixml:ConfigData"));
		// Parsed independently of ConfigData; either may be present without the other.
		if(xmlHasChild(xml, "sixml:NetworkInformation"))
			m_NetworkInformation = new NetworkInformation(xmlGetChild(xml, "sixml:NetworkInformation"));
	}

	@Override
	public XmlNode toXmlNode()
	{
		// Read, never sent by the library: only the header is written.
		XmlNode xml = new XmlNode("sixml:Response");
		// Declares the sixml prefix used in the element name.
		xmlSetAttribute(xml, "xmlns:sixml", "http://www.six-payment-services.com/");
		if(m_FunctionGroup != null)
			xmlSetAttribute(xml, "FunctionGroup", m_FunctionGroup);
		if(m_Function != null)
			xmlSetAttribute(xml, "Function", m_Function);
		return xml;
	}

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	/**
	 * Null when the reply held no ConfigData element.
	 */
	public ConfigData getConfigData() { return m_ConfigData; }
	public NetworkInformation getNetworkInformation() { return m_NetworkInformation; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private ConfigData m_ConfigData = null;
	private NetworkInformation m_NetworkInformation = null;
}

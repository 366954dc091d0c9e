package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml NetworkInformation element: the IP settings of the terminal.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 */
public class NetworkInformation extends SixmlContainer
{
	private String m_TerminalIp = null;	// [0..1] Attribute
	private String m_TerminalIpMask = null;	// [0..1] Attribute
	private String m_TerminalIpGw = null;	// [0..1] Attribute
	private String m_TerminalIpDns = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:NetworkInformation");
		
		if (m_TerminalIp != null) xmlSetAttribute(node, "TerminalIp", m_TerminalIp);
		if (m_TerminalIpMask != null) xmlSetAttribute(node, "TerminalIpMask", m_TerminalIpMask);
		if (m_TerminalIpGw != null) xmlSetAttribute(node, "TerminalIpGw", m_TerminalIpGw);
		if (m_TerminalIpDns != null) xmlSetAttribute(node, "TerminalIpDns", m_TerminalIpDns);

		return node;
	}

	public NetworkInformation(XmlNode node)
	{
		if (xmlHasAttribute(node, "TerminalIp")) m_TerminalIp = xmlGetAttribute(node, "TerminalIp");
		if (xmlHasAttribute(node, "TerminalIpMask")) m_TerminalIpMask = xmlGetAttribute(node, "TerminalIpMask");
		if (xmlHasAttribute(node, "TerminalIpGw")) m_TerminalIpGw = xmlGetAttribute(node, "TerminalIpGw");
		if (xmlHasAttribute(node, "TerminalIpDns")) m_TerminalIpDns = xmlGetAttribute(node, "TerminalIpDns");
	}

	// getters and setters
	public String getTerminalIp() { return m_TerminalIp; }
	public String getTerminalIpMask() { return m_TerminalIpMask; }
	public String getTerminalIpGw() { return m_TerminalIpGw; }
	public String getTerminalIpDns() { return m_TerminalIpDns; }
}

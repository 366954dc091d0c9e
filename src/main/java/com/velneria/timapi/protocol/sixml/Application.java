package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml Application element: an application id and its label.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 */
public class Application extends SixmlContainer
{
	private String m_Aid = null;	// [0..1] Attribute
	private String m_ApplicationLabel = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:Application");
		
		if (m_Aid != null) xmlSetAttribute(node, "Aid", m_Aid);
		if (m_ApplicationLabel != null) xmlSetAttribute(node, "ApplicationLabel", m_ApplicationLabel);

		return node;
	}

	public Application(XmlNode node)
	{
		if (xmlHasAttribute(node, "Aid")) m_Aid = xmlGetAttribute(node, "Aid");
		if (xmlHasAttribute(node, "ApplicationLabel")) m_ApplicationLabel = xmlGetAttribute(node, "ApplicationLabel");
	}

	// getters and setters
	public String getAid() { return m_Aid; }
	public String getApplicationLabel() { return m_ApplicationLabel; }
}

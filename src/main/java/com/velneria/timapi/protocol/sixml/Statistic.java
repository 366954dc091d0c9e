package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml Statistic element: the value of one statistic type.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 */
public class Statistic extends SixmlContainer
{
	private String m_Value = null;	// [0..1] Element text
	private String m_StatisticType = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:Statistic");
		
		if (m_Value != null) node.setTextContent(m_Value);
		if (m_StatisticType != null) xmlSetAttribute(node, "StatisticType", m_StatisticType);

		return node;
	}

	public Statistic(XmlNode node)
	{
		m_Value = node.getTextContent();
		if (xmlHasAttribute(node, "StatisticType")) m_StatisticType = xmlGetAttribute(node, "StatisticType");
	}

	// getters and setters
	public String getValue() { return m_Value; }
	public String getStatisticType() { return m_StatisticType; }
}

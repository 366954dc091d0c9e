package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml Feature element: the value of one feature type.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 */
public class Feature extends SixmlContainer
{
	private String m_Value = null;	// [0..1] Element text
	private String m_FeatureType = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:Feature");
		
		if (m_Value != null) node.setTextContent(m_Value);
		if (m_FeatureType != null) xmlSetAttribute(node, "FeatureType", m_FeatureType);

		return node;
	}

	public Feature(XmlNode node)
	{
		m_Value = node.getTextContent();
		if (xmlHasAttribute(node, "FeatureType")) m_FeatureType = xmlGetAttribute(node, "FeatureType");
	}

	// getters and setters
	public String getValue() { return m_Value; }
	public String getFeatureType() { return m_FeatureType; }
}

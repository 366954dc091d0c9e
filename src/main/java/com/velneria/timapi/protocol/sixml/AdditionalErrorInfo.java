package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml AdditionalErrorInfo element: an error text with its type.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 */
public class AdditionalErrorInfo extends SixmlContainer
{
	private String m_Value = null;	// [0..1] Element text
	private String m_AdditionalErrorInfoType = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:AdditionalErrorInfo");
		
		if (m_Value != null) node.setTextContent(m_Value);
		if (m_AdditionalErrorInfoType != null) xmlSetAttribute(node, "AdditionalErrorInfoType", m_AdditionalErrorInfoType);

		return node;
	}

	public AdditionalErrorInfo(XmlNode node)
	{
		m_Value = node.getTextContent();
		if (xmlHasAttribute(node, "AdditionalErrorInfoType")) m_AdditionalErrorInfoType = xmlGetAttribute(node, "AdditionalErrorInfoType");
	}

	// getters and setters
	public String getValue() { return m_Value; }
	public String getAdditionalErrorInfoType() { return m_AdditionalErrorInfoType; }
}

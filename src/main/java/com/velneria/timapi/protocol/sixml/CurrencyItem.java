package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml CurrencyItem element: a currency code with its currency type.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 */
public class CurrencyItem extends SixmlContainer
{
	private String m_Value = null;	// [0..1] Element text
	private String m_CurrencyType = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:CurrencyItem");
		
		if (m_Value != null) node.setTextContent(m_Value);
		if (m_CurrencyType != null) xmlSetAttribute(node, "CurrencyType", m_CurrencyType);

		return node;
	}

	public CurrencyItem(XmlNode node)
	{
		m_Value = node.getTextContent();
		if (xmlHasAttribute(node, "CurrencyType")) m_CurrencyType = xmlGetAttribute(node, "CurrencyType");
	}

	// getters and setters
	public String getValue() { return m_Value; }
	public String getCurrencyType() { return m_CurrencyType; }
}

package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml AdditionalInfoItem element: a text with its text code.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 */
public class AdditionalInfoItem extends SixmlContainer
{
	private String m_Value = null;	// [0..1] Element text
	private Long m_ItemTextcode = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:AdditionalInfoItem");
		
		if (m_Value != null) node.setTextContent(m_Value);
		if (m_ItemTextcode != null) xmlSetAttribute(node, "ItemTextcode", m_ItemTextcode.toString());

		return node;
	}

	public AdditionalInfoItem(XmlNode node)
	{
		m_Value = node.getTextContent();
		if (xmlHasAttribute(node, "ItemTextcode")) m_ItemTextcode = !xmlGetAttribute(node, "ItemTextcode").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "ItemTextcode")) : 0L;
	}

	// getters and setters
	public String getValue() { return m_Value; }
	public Long getItemTextcode() { return m_ItemTextcode; }
}

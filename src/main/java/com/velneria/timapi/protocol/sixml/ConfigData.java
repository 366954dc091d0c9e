package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml ConfigData element: the receipt header lines and the language.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class ConfigData extends SixmlContainer
{
	private final List<ReceiptHeader> m_ReceiptHeader = new ArrayList<>();	// [0..n] SixmlElement
	private String m_Language = null;	// [0..1] Child element text

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:ConfigData");
		
		for (ReceiptHeader child : m_ReceiptHeader) xmlAddChild(node, "sixml:ReceiptHeader", child);
		if (m_Language != null) xmlAddChild(node, "sixml:Language", m_Language);

		return node;
	}

	public ConfigData(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:ReceiptHeader")) m_ReceiptHeader.add(new ReceiptHeader(child));
		if (xmlHasChild(node, "sixml:Language")) m_Language = xmlGetChild(node, "sixml:Language").getTextContent();
	}

	// getters and setters
	public List<ReceiptHeader> getReceiptHeader() { return m_ReceiptHeader; }
	public String getLanguage() { return m_Language; }
}

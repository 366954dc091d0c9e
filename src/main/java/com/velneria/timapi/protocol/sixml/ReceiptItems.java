package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml ReceiptItems element: the items of a receipt of one type.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class ReceiptItems extends SixmlContainer
{
	private String m_ReceiptType = null;	// [0..1] Attribute
	private final List<ReceiptItem> m_ReceiptItem = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:ReceiptItems");
		
		if (m_ReceiptType != null) xmlSetAttribute(node, "ReceiptType", m_ReceiptType);
		for (ReceiptItem child : m_ReceiptItem) xmlAddChild(node, "sixml:ReceiptItem", child);

		return node;
	}

	public ReceiptItems(XmlNode node)
	{
		if (xmlHasAttribute(node, "ReceiptType")) m_ReceiptType = xmlGetAttribute(node, "ReceiptType");
		for (XmlNode child : xmlGetChildren(node, "sixml:ReceiptItem")) m_ReceiptItem.add(new ReceiptItem(child));
	}

	// getters and setters
	public String getReceiptType() { return m_ReceiptType; }
	public List<ReceiptItem> getReceiptItem() { return m_ReceiptItem; }
}

package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml Basket element: the items of a transaction and the loyalty result.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class Basket extends SixmlContainer
{
	private Long m_LoyaltyAuthResult = null;	// [0..1] Attribute
	private final List<Item> m_Item = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:Basket");
		
		if (m_LoyaltyAuthResult != null) xmlSetAttribute(node, "LoyaltyAuthResult", m_LoyaltyAuthResult.toString());
		for (Item child : m_Item) xmlAddChild(node, "sixml:Item", child);

		return node;
	}

	public Basket(XmlNode node)
	{
		if (xmlHasAttribute(node, "LoyaltyAuthResult")) m_LoyaltyAuthResult = !xmlGetAttribute(node, "LoyaltyAuthResult").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "LoyaltyAuthResult")) : 0L;
		for (XmlNode child : xmlGetChildren(node, "sixml:Item")) m_Item.add(new Item(child));
	}

	// getters and setters
	public Long getLoyaltyAuthResult() { return m_LoyaltyAuthResult; }
	public List<Item> getItem() { return m_Item; }
}

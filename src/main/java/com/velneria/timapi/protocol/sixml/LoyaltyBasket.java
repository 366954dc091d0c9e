package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml LoyaltyBasket element: the loyalty items of a basket.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class LoyaltyBasket extends SixmlContainer
{
	private final List<LoyaltyItem> m_LoyaltyItem = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:LoyaltyBasket");
		
		for (LoyaltyItem child : m_LoyaltyItem) xmlAddChild(node, "sixml:LoyaltyItem", child);

		return node;
	}

	public LoyaltyBasket()
	{
	}
	
	public LoyaltyBasket(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:LoyaltyItem")) m_LoyaltyItem.add(new LoyaltyItem(child));
	}

	// getters and setters
	public List<LoyaltyItem> getLoyaltyItem() { return m_LoyaltyItem; }
}

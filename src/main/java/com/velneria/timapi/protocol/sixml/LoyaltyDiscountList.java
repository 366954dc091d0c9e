package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml LoyaltyDiscountList element.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class LoyaltyDiscountList extends SixmlContainer
{
	private final List<LoyaltyDiscount> m_LoyaltyDiscount = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:LoyaltyDiscountList");
		
		for (LoyaltyDiscount child : m_LoyaltyDiscount) xmlAddChild(node, "sixml:LoyaltyDiscount", child);

		return node;
	}

	public LoyaltyDiscountList(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:LoyaltyDiscount")) m_LoyaltyDiscount.add(new LoyaltyDiscount(child));
	}

	// getters and setters
	public List<LoyaltyDiscount> getLoyaltyDiscount() { return m_LoyaltyDiscount; }
}

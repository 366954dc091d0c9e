package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml CurrencyList element.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class CurrencyList extends SixmlContainer
{
	private final List<CurrencyItem> m_CurrencyItem = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:CurrencyList");
		
		for (CurrencyItem child : m_CurrencyItem) xmlAddChild(node, "sixml:CurrencyItem", child);

		return node;
	}

	public CurrencyList(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:CurrencyItem")) m_CurrencyItem.add(new CurrencyItem(child));
	}

	// getters and setters
	public List<CurrencyItem> getCurrencyItem() { return m_CurrencyItem; }
}

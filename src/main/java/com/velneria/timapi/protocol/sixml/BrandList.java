package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml BrandList element.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class BrandList extends SixmlContainer
{
	private final List<Brand> m_Brand = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:BrandList");
		
		for (Brand child : m_Brand) xmlAddChild(node, "sixml:Brand", child);

		return node;
	}

	public BrandList(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:Brand")) m_Brand.add(new Brand(child));
	}

	// getters and setters
	public List<Brand> getBrand() { return m_Brand; }
}

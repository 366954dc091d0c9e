package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml AdditionalInfoList element: additional information items.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class AdditionalInfoList extends SixmlContainer
{
	private final List<AdditionalInfoItem> m_AdditionalInfoItem = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:AdditionalInfoList");
		
		for (AdditionalInfoItem child : m_AdditionalInfoItem) xmlAddChild(node, "sixml:AdditionalInfoItem", child);

		return node;
	}

	public AdditionalInfoList(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:AdditionalInfoItem")) m_AdditionalInfoItem.add(new AdditionalInfoItem(child));
	}

	// getters and setters
	public List<AdditionalInfoItem> getAdditionalInfoItem() { return m_AdditionalInfoItem; }
}

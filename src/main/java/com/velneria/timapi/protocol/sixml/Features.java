package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml Features element: the features the terminal reports.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class Features extends SixmlContainer
{
	private final List<Feature> m_Feature = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:Features");
		
		for (Feature child : m_Feature) xmlAddChild(node, "sixml:Feature", child);

		return node;
	}

	public Features(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:Feature")) m_Feature.add(new Feature(child));
	}

	// getters and setters
	public List<Feature> getFeature() { return m_Feature; }
}

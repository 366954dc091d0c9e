package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml DisplayContent element: the lines shown on the terminal display.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class DisplayContent extends SixmlContainer
{
	private final List<DisplayLine> m_DisplayLine = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:DisplayContent");
		
		for (DisplayLine child : m_DisplayLine) xmlAddChild(node, "sixml:DisplayLine", child);

		return node;
	}

	public DisplayContent(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:DisplayLine")) m_DisplayLine.add(new DisplayLine(child));
	}

	// getters and setters
	public List<DisplayLine> getDisplayLine() { return m_DisplayLine; }
}

package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml HardwareList element.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class HardwareList extends SixmlContainer
{
	private final List<Hardware> m_Hardware = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:HardwareList");
		
		for (Hardware child : m_Hardware) xmlAddChild(node, "sixml:Hardware", child);

		return node;
	}

	public HardwareList(HardwareList src)
	{
		super(src);
		
		m_Hardware.addAll(src.m_Hardware);
	}
	
	public HardwareList(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:Hardware")) m_Hardware.add(new Hardware(child));
	}

	// getters and setters
	public List<Hardware> getHardware() { return m_Hardware; }
}

package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml ProtocolOptionList element: the protocol options sent with a login.
 */
public class ProtocolOptionList extends SixmlContainer
{
	private final List<ProtocolOption> m_ProtocolOption = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:ProtocolOptionList");
		
		for (ProtocolOption child : m_ProtocolOption) xmlAddChild(node, "sixml:ProtocolOption", child);

		return node;
	}

	public ProtocolOptionList()
	{
	}
	
	// getters and setters
	public List<ProtocolOption> getProtocolOption() { return m_ProtocolOption; }
}

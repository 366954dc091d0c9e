/*
 * Builds an outgoing SIXml CommandRequestList: callers fill the list through its getter, and
 * toXmlNode writes one CommandRequest child per entry, in list order.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml CommandRequestList element: the commands sent to a card.
 */
public class CommandRequestList extends SixmlContainer
{
	/**
	 * Final and returned directly by the getter, so callers add to it in place.
	 */
	private final List<CommandRequest> m_CommandRequest = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:CommandRequestList");
		
		// An empty list yields an element with no children.
		for (CommandRequest child : m_CommandRequest) xmlAddChild(node, "sixml:CommandRequest", child);

		return node;
	}

	public CommandRequestList()
	{
	}
	
	// getters and setters
	public List<CommandRequest> getCommandRequest() { return m_CommandRequest; }
}

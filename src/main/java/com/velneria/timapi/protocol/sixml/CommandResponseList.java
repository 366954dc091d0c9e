package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml CommandResponseList element: the responses to card commands.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class CommandResponseList extends SixmlContainer
{
	private final List<CommandResponse> m_CommandResponse = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:CommandResponseList");
		
		for (CommandResponse child : m_CommandResponse) xmlAddChild(node, "sixml:CommandResponse", child);

		return node;
	}

	public CommandResponseList(CommandResponseList src)
	{
		super(src);
		
		m_CommandResponse.addAll(src.m_CommandResponse);
	}
	
	public CommandResponseList(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:CommandResponse")) m_CommandResponse.add(new CommandResponse(child));
	}

	// getters and setters
	public List<CommandResponse> getCommandResponse() { return m_CommandResponse; }
}

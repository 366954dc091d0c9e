/*
 * Holds one protocol option for an outgoing message. It is built empty, filled through the
 * setters, and then turned by toXmlNode into an element with the value as text and the type as its
 * OptionType attribute.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml ProtocolOption element: the value of one protocol option.
 */
public class ProtocolOption extends SixmlContainer
{
	private String m_Value = null;	// [0..1] Element text
	private String m_OptionType = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:ProtocolOption");
		
		// A null value or type is left out of the element rather than written empty.
		if (m_Value != null) node.setTextContent(m_Value);
		if (m_OptionType != null) xmlSetAttribute(node, "OptionType", m_OptionType);

		return node;
	}

	public ProtocolOption()
	{
	}
	
	// getters and setters
	public void setValue(String value) { m_Value = value; }
	public String getOptionType() { return m_OptionType; }
	public void setOptionType(String value) { m_OptionType = value; }
}

package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml DisplayLine element: one display line with its 1-based number.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 */
public class DisplayLine extends SixmlContainer
{
	private String m_Value = null;	// [0..1] Element text
	private Long m_LineNum = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:DisplayLine");
		
		if (m_Value != null) node.setTextContent(m_Value);
		if (m_LineNum != null) xmlSetAttribute(node, "LineNum", m_LineNum.toString());

		return node;
	}

	public DisplayLine(XmlNode node)
	{
		m_Value = node.getTextContent();
		if (xmlHasAttribute(node, "LineNum")) m_LineNum = !xmlGetAttribute(node, "LineNum").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "LineNum")) : 0L;
	}

	// getters and setters
	public String getValue() { return m_Value; }
	public Long getLineNum() { return m_LineNum; }
}

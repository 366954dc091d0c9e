package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml KernelVersion element: the version of one kernel type.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 */
public class KernelVersion extends SixmlContainer
{
	private String m_Value = null;	// [0..1] Element text
	private Long m_KernelType = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:KernelVersion");
		
		if (m_Value != null) node.setTextContent(m_Value);
		if (m_KernelType != null) xmlSetAttribute(node, "KernelType", m_KernelType.toString());

		return node;
	}

	public KernelVersion(XmlNode node)
	{
		m_Value = node.getTextContent();
		if (xmlHasAttribute(node, "KernelType")) m_KernelType = !xmlGetAttribute(node, "KernelType").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "KernelType")) : 0L;
	}

	// getters and setters
	public String getValue() { return m_Value; }
	public Long getKernelType() { return m_KernelType; }
}

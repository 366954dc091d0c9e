/*
 * Holds one sixml:VasInformation element: a text value, which toXmlNode always writes as the
 * node's text content, plus an optional VasInfoType attribute written only when it is non-null.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

public class VasInformation extends SixmlContainer
{
	/**
	 * Starts as an empty string rather than null because the element's text is required and is set
	 * unconditionally in toXmlNode.
	 */
	private String m_value		 					= "";	// [1..1] Element
	private String m_VasInfoType					= null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:VasInformation");
		
		node.setTextContent(m_value);
		if (m_VasInfoType != null) xmlSetAttribute(node, "VasInfoType", m_VasInfoType);

		return node;
	}

	public VasInformation()
	{
	}
	
	public VasInformation(VasInformation vi)
	{
		super(vi);
		
		m_value = vi.m_value; 
		m_VasInfoType = vi.m_VasInfoType;
	}
	
	public VasInformation(XmlNode node)
	{
		m_value = node.getTextContent();
		if (xmlHasAttribute(node, "VasInfoType")) m_VasInfoType = xmlGetAttribute(node, "VasInfoType");
	}

	// getters and setters
	public String getValue() { return m_value; }
	public void setValue(String value) { this.m_value = value; }
	public String getVasInfoType() { return m_VasInfoType; }
	public void setVasInfoType(String value) { this.m_VasInfoType = value; }
}

package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml Setting element: the value of one setting type.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 */
public class Setting extends SixmlContainer
{
	private String m_Value = null;	// [0..1] Element text
	private String m_SettingType = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:Setting");
		
		if (m_Value != null) node.setTextContent(m_Value);
		if (m_SettingType != null) xmlSetAttribute(node, "SettingType", m_SettingType);

		return node;
	}

	public Setting()
	{
	}
	
	public Setting(XmlNode node)
	{
		m_Value = node.getTextContent();
		if (xmlHasAttribute(node, "SettingType")) m_SettingType = xmlGetAttribute(node, "SettingType");
	}

	// getters and setters
	public String getValue() { return m_Value; }
	public void setValue(String value) { m_Value = value; }
	public String getSettingType() { return m_SettingType; }
	public void setSettingType(String value) { m_SettingType = value; }
}

package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml ItemQuantity element: a quantity with exponent and quantity type.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 */
public class ItemQuantity extends SixmlContainer
{
	private Long m_Value = null;	// [0..1] Element text
	private Long m_Exponent = null;	// [0..1] Attribute
	private String m_ItemQuantityType = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:ItemQuantity");
		
		if (m_Value != null) node.setTextContent(m_Value.toString());
		if (m_Exponent != null) xmlSetAttribute(node, "Exponent", m_Exponent.toString());
		if (m_ItemQuantityType != null) xmlSetAttribute(node, "ItemQuantityType", m_ItemQuantityType);

		return node;
	}

	public ItemQuantity()
	{
	}
	
	public ItemQuantity(ItemQuantity src)
	{
		super(src);
		
		m_Value = src.m_Value;
		m_Exponent = src.m_Exponent;
		m_ItemQuantityType = src.m_ItemQuantityType;
	}
	
	public ItemQuantity(XmlNode node)
	{
		m_Value = !node.getTextContent().isEmpty() ? Long.parseLong(node.getTextContent()) : 0L;
		if (xmlHasAttribute(node, "Exponent")) m_Exponent = !xmlGetAttribute(node, "Exponent").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "Exponent")) : 0L;
		if (xmlHasAttribute(node, "ItemQuantityType")) m_ItemQuantityType = xmlGetAttribute(node, "ItemQuantityType");
	}

	// getters and setters
	public Long getValue() { return m_Value; }
	public void setValue(Long value) { m_Value = value; }
	public Long getExponent() { return m_Exponent; }
	public void setExponent(Long value) { m_Exponent = value; }
	public String getItemQuantityType() { return m_ItemQuantityType; }
	public void setItemQuantityType(String value) { m_ItemQuantityType = value; }
}

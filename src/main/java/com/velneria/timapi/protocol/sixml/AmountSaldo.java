package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml AmountSaldo element: the balance of the card account, as minor units in the text with currency and exponent.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 */
public class AmountSaldo extends SixmlContainer
{
	private Long m_Value = null;	// [0..1] Element text
	private String m_Currency = null;	// [0..1] Attribute
	private Long m_Exponent = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:AmountSaldo");
		
		if (m_Value != null) node.setTextContent(m_Value.toString());
		if (m_Currency != null) xmlSetAttribute(node, "Currency", m_Currency);
		if (m_Exponent != null) xmlSetAttribute(node, "Exponent", m_Exponent.toString());

		return node;
	}

	public AmountSaldo(AmountSaldo src)
	{
		super(src);
		
		m_Value = src.m_Value;
		m_Currency = src.m_Currency;
		m_Exponent = src.m_Exponent;
	}
	
	public AmountSaldo(XmlNode node)
	{
		m_Value = !node.getTextContent().isEmpty() ? Long.parseLong(node.getTextContent()) : 0L;
		if (xmlHasAttribute(node, "Currency")) m_Currency = xmlGetAttribute(node, "Currency");
		if (xmlHasAttribute(node, "Exponent")) m_Exponent = !xmlGetAttribute(node, "Exponent").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "Exponent")) : 0L;
	}

	// getters and setters
	public Long getValue() { return m_Value; }
	public String getCurrency() { return m_Currency; }
	public Long getExponent() { return m_Exponent; }
}

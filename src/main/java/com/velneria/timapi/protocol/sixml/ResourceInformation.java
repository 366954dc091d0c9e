package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml ResourceInformation element: how a dialog ended, the value entered and the card read.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 */
public class ResourceInformation extends SixmlContainer
{
	private String m_Reason = null;	// [0..1] Attribute
	private String m_InputValue = null;	// [0..1] Attribute
	private CardData m_CardData = null;	// [0..1] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:ResourceInformation");
		
		if (m_Reason != null) xmlSetAttribute(node, "Reason", m_Reason);
		if (m_InputValue != null) xmlSetAttribute(node, "InputValue", m_InputValue);
		if (m_CardData != null) xmlAddChild(node, "sixml:CardData", m_CardData);

		return node;
	}

	public ResourceInformation(ResourceInformation src)
	{
		super(src);
		
		m_Reason = src.m_Reason;
		m_InputValue = src.m_InputValue;
		m_CardData = src.m_CardData != null ? new CardData(src.m_CardData) : null;
	}
	
	public ResourceInformation(XmlNode node)
	{
		if (xmlHasAttribute(node, "Reason")) m_Reason = xmlGetAttribute(node, "Reason");
		if (xmlHasAttribute(node, "InputValue")) m_InputValue = xmlGetAttribute(node, "InputValue");
		if (xmlHasChild(node, "sixml:CardData")) m_CardData = new CardData(xmlGetChild(node, "sixml:CardData"));
	}

	// getters and setters
	public String getReason() { return m_Reason; }
	public String getInputValue() { return m_InputValue; }
	public CardData getCardData() { return m_CardData; }
}

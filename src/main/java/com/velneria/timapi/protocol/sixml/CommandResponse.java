package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.ConversionHelper;
import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml CommandResponse element: the card response to one command, hex encoded.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 */
public class CommandResponse extends SixmlContainer
{
	private Long m_OrderNumber = null;	// [0..1] Attribute
	private String m_ResponseType = null;	// [0..1] Attribute
	private byte[] m_CardResponse = null;	// [0..1] Attribute
	private String m_Uid = null;	// [0..1] Attribute
	private byte[] m_ATR = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:CommandResponse");
		
		if (m_OrderNumber != null) xmlSetAttribute(node, "OrderNumber", m_OrderNumber.toString());
		if (m_ResponseType != null) xmlSetAttribute(node, "ResponseType", m_ResponseType);
		if (m_CardResponse != null) xmlSetAttribute(node, "CardResponse", ConversionHelper.byteToHexString(m_CardResponse));
		if (m_Uid != null) xmlSetAttribute(node, "Uid", m_Uid);
		if (m_ATR != null) xmlSetAttribute(node, "ATR", ConversionHelper.byteToHexString(m_ATR));

		return node;
	}

	public CommandResponse(XmlNode node)
	{
		if (xmlHasAttribute(node, "OrderNumber")) m_OrderNumber = !xmlGetAttribute(node, "OrderNumber").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "OrderNumber")) : 0L;
		if (xmlHasAttribute(node, "ResponseType")) m_ResponseType = xmlGetAttribute(node, "ResponseType");
		if (xmlHasAttribute(node, "CardResponse")) m_CardResponse = ConversionHelper.hexStringToByte(xmlGetAttribute(node, "CardResponse"));
		if (xmlHasAttribute(node, "Uid")) m_Uid = xmlGetAttribute(node, "Uid");
		if (xmlHasAttribute(node, "ATR")) m_ATR = ConversionHelper.hexStringToByte(xmlGetAttribute(node, "ATR"));
	}

	// getters and setters
	public Long getOrderNumber() { return m_OrderNumber; }
	public String getResponseType() { return m_ResponseType; }
	public byte[] getCardResponse() { return m_CardResponse; }
	public String getUid() { return m_Uid; }
	public byte[] getATR() { return m_ATR; }
}

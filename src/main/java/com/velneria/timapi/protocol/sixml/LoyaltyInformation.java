package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.ConversionHelper;
import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml LoyaltyInformation element: loyalty data, hex encoded, with its type, function and number.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 */
public class LoyaltyInformation extends SixmlContainer
{
	private byte[] m_Value = null;	// [0..1] Element text
	private String m_LoyaltyInfoType = null;	// [0..1] Attribute
	private String m_LoyaltyFunctionType = null;	// [0..1] Attribute
	private byte[] m_LoyaltyNumber = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:LoyaltyInformation");
		
		if (m_Value != null) node.setTextContent(ConversionHelper.byteToHexString(m_Value));
		if (m_LoyaltyInfoType != null) xmlSetAttribute(node, "LoyaltyInfoType", m_LoyaltyInfoType);
		if (m_LoyaltyFunctionType != null) xmlSetAttribute(node, "LoyaltyFunctionType", m_LoyaltyFunctionType);
		if (m_LoyaltyNumber != null) xmlSetAttribute(node, "LoyaltyNumber", ConversionHelper.byteToHexString(m_LoyaltyNumber));

		return node;
	}

	public LoyaltyInformation()
	{
	}
	
	public LoyaltyInformation(XmlNode node)
	{
		m_Value = ConversionHelper.hexStringToByte(node.getTextContent());
		if (xmlHasAttribute(node, "LoyaltyInfoType")) m_LoyaltyInfoType = xmlGetAttribute(node, "LoyaltyInfoType");
		if (xmlHasAttribute(node, "LoyaltyFunctionType")) m_LoyaltyFunctionType = xmlGetAttribute(node, "LoyaltyFunctionType");
		if (xmlHasAttribute(node, "LoyaltyNumber")) m_LoyaltyNumber = ConversionHelper.hexStringToByte(xmlGetAttribute(node, "LoyaltyNumber"));
	}

	// getters and setters
	public byte[] getValue() { return m_Value; }
	public void setValue(byte[] value) { m_Value = value; }
	public String getLoyaltyInfoType() { return m_LoyaltyInfoType; }
	public void setLoyaltyInfoType(String value) { m_LoyaltyInfoType = value; }
	public String getLoyaltyFunctionType() { return m_LoyaltyFunctionType; }
	public void setLoyaltyFunctionType(String value) { m_LoyaltyFunctionType = value; }
	public byte[] getLoyaltyNumber() { return m_LoyaltyNumber; }
	public void setLoyaltyNumber(byte[] value) { m_LoyaltyNumber = value; }
}

package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml BatteryInformation element: battery level and charging flag.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 */
public class BatteryInformation extends SixmlContainer
{
	private Long m_BatteryLevel = null;	// [0..1] Attribute
	private Boolean m_BatteryChargingFlag = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:BatteryInformation");
		
		if (m_BatteryLevel != null) xmlSetAttribute(node, "BatteryLevel", m_BatteryLevel.toString());
		if (m_BatteryChargingFlag != null) xmlSetAttribute(node, "BatteryChargingFlag", m_BatteryChargingFlag ? "1" : "0");

		return node;
	}

	public BatteryInformation(BatteryInformation src)
	{
		super(src);
		
		m_BatteryLevel = src.m_BatteryLevel;
		m_BatteryChargingFlag = src.m_BatteryChargingFlag;
	}
	
	public BatteryInformation(XmlNode node)
	{
		if (xmlHasAttribute(node, "BatteryLevel")) m_BatteryLevel = !xmlGetAttribute(node, "BatteryLevel").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "BatteryLevel")) : 0L;
		if (xmlHasAttribute(node, "BatteryChargingFlag")) m_BatteryChargingFlag = xmlGetAttribute(node, "BatteryChargingFlag").equals("1");
	}

	// getters and setters
	public Long getBatteryLevel() { return m_BatteryLevel; }
	public Boolean getBatteryChargingFlag() { return m_BatteryChargingFlag; }
}

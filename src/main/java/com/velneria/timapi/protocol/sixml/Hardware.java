/*
 * Reads one Hardware element into twelve optional attributes and writes them back out with
 * toXmlNode. HardwareList builds one instance per sixml:Hardware child in document order and
 * serializes them in list order. The two date attributes go through TimeDate, with the same
 * pattern in both directions: twice when reading and twice when writing. Instances are read-only
 * after construction, since there are getters but no setters and no default constructor.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml Hardware element: one hardware part of the terminal.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 */
public class Hardware extends SixmlContainer
{
	/**
	 * Text attributes hold exactly the string read, including an empty one; only a missing
	 * attribute leaves null, and no attribute is parsed as a number, so empty text does not turn
	 * into 0 as it does in the numeric SIXml classes.
	 */
	private String m_HardwareType = null;	// [0..1] Attribute
	private String m_SerialNumber = null;	// [0..1] Attribute
	/**
	 * Unlike the other fields, the two dates are held as TimeDate objects, not as the raw
	 * attribute text.
	 */
	private TimeDate m_ProductionDate = null;	// [0..1] Attribute
	private String m_ProductVersion = null;	// [0..1] Attribute
	private String m_FirmwareVersion = null;	// [0..1] Attribute
	private String m_SecurityStatus = null;	// [0..1] Attribute
	private TimeDate m_LastCleaningDate = null;	// [0..1] Attribute
	private String m_Imsi = null;	// [0..1] Attribute
	private String m_Imei = null;	// [0..1] Attribute
	private String m_Iccid = null;	// [0..1] Attribute
	private String m_HardwareAddress = null;	// [0..1] Attribute
	private String m_HardwareDescription = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:Hardware");
		
		// Attributes are written in declaration order, and each null field is skipped, so an
		// attribute absent on input stays absent on output.
		if (m_HardwareType != null) xmlSetAttribute(node, "HardwareType", m_HardwareType);
		if (m_SerialNumber != null) xmlSetAttribute(node, "SerialNumber", m_SerialNumber);
		// This pattern must stay identical to the one used in the XML constructor; if only one
		// side changed, a date read and written back would come out in a different form.
		if (m_ProductionDate != null) xmlSetAttribute(node, "ProductionDate", m_ProductionDate.format("yyyyMMdd'T'HHmmssZ"));
		if (m_ProductVersion != null) xmlSetAttribute(node, "ProductVersion", m_ProductVersion);
		if (m_FirmwareVersion != null) xmlSetAttribute(node, "FirmwareVersion", m_FirmwareVersion);
		if (m_SecurityStatus != null) xmlSetAttribute(node, "SecurityStatus", m_SecurityStatus);
		if (m_LastCleaningDate != null) xmlSetAttribute(node, "LastCleaningDate", m_LastCleaningDate.format("yyyyMMdd'T'HHmmssZ"));
		if (m_Imsi != null) xmlSetAttribute(node, "Imsi", m_Imsi);
		if (m_Imei != null) xmlSetAttribute(node, "Imei", m_Imei);
		if (m_Iccid != null) xmlSetAttribute(node, "Iccid", m_Iccid);
		if (m_HardwareAddress != null) xmlSetAttribute(node, "HardwareAddress", m_HardwareAddress);
		if (m_HardwareDescription != null) xmlSetAttribute(node, "HardwareDescription", m_HardwareDescription);

		return node;
	}

	/**
	 * Each attribute is checked with xmlHasAttribute before it is read, which is what keeps absent
	 * attributes null instead of passing a missing value on to the field or to TimeDate.
	 */
	public Hardware(XmlNode node)
	{
		if (xmlHasAttribute(node, "HardwareType")) m_HardwareType = xmlGetAttribute(node, "HardwareType");
		if (xmlHasAttribute(node, "SerialNumber")) m_SerialNumber = xmlGetAttribute(node, "SerialNumber");
		// The attribute text is parsed by TimeDate with the same pattern that toXmlNode uses for
		// formatting, so reading and writing stay symmetric.
		if (xmlHasAttribute(node, "ProductionDate")) m_ProductionDate = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(node, "ProductionDate"));
		if (xmlHasAttribute(node, "ProductVersion")) m_ProductVersion = xmlGetAttribute(node, "ProductVersion");
		if (xmlHasAttribute(node, "FirmwareVersion")) m_FirmwareVersion = xmlGetAttribute(node, "FirmwareVersion");
		if (xmlHasAttribute(node, "SecurityStatus")) m_SecurityStatus = xmlGetAttribute(node, "SecurityStatus");
		// Same pattern and same lookup order as for the production date above; both dates must be
		// changed together if the format changes.
		if (xmlHasAttribute(node, "LastCleaningDate")) m_LastCleaningDate = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(node, "LastCleaningDate"));
		if (xmlHasAttribute(node, "Imsi")) m_Imsi = xmlGetAttribute(node, "Imsi");
		if (xmlHasAttribute(node, "Imei")) m_Imei = xmlGetAttribute(node, "Imei");
		if (xmlHasAttribute(node, "Iccid")) m_Iccid = xmlGetAttribute(node, "Iccid");
		if (xmlHasAttribute(node, "HardwareAddress")) m_HardwareAddress = xmlGetAttribute(node, "HardwareAddress");
		if (xmlHasAttribute(node, "HardwareDescription")) m_HardwareDescription = xmlGetAttribute(node, "HardwareDescription");
	}

	// getters and setters
	public String getHardwareType() { return m_HardwareType; }
	/**
	 * Getters return the stored references; null means the attribute was missing in the source
	 * element.
	 */
	public String getSerialNumber() { return m_SerialNumber; }
	public TimeDate getProductionDate() { return m_ProductionDate; }
	public String getProductVersion() { return m_ProductVersion; }
	public String getFirmwareVersion() { return m_FirmwareVersion; }
	public String getSecurityStatus() { return m_SecurityStatus; }
	public TimeDate getLastCleaningDate() { return m_LastCleaningDate; }
	public String getImsi() { return m_Imsi; }
	public String getImei() { return m_Imei; }
	public String getIccid() { return m_Iccid; }
	public String getHardwareAddress() { return m_HardwareAddress; }
	public String getHardwareDescription() { return m_HardwareDescription; }
}

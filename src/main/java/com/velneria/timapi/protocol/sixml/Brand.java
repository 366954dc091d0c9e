package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml Brand element: a card brand with its applications and currencies.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class Brand extends SixmlContainer
{
	private String m_BrandName = null;	// [0..1] Attribute
	private Boolean m_DccAvailable = null;	// [0..1] Attribute
	private String m_PaymentProtocol = null;	// [0..1] Attribute
	private Long m_AcqId = null;	// [0..1] Attribute
	private TimeDate m_LastInitDate = null;	// [0..1] Attribute
	private final List<Application> m_Application = new ArrayList<>();	// [0..n] SixmlElement
	private CurrencyList m_CurrencyList = null;	// [0..1] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:Brand");
		
		if (m_BrandName != null) xmlSetAttribute(node, "BrandName", m_BrandName);
		if (m_DccAvailable != null) xmlSetAttribute(node, "DccAvailable", m_DccAvailable ? "1" : "0");
		if (m_PaymentProtocol != null) xmlSetAttribute(node, "PaymentProtocol", m_PaymentProtocol);
		if (m_AcqId != null) xmlSetAttribute(node, "AcqId", m_AcqId.toString());
		if (m_LastInitDate != null) xmlSetAttribute(node, "LastInitDate", m_LastInitDate.format("yyyyMMdd'T'HHmmssZ"));
		for (Application child : m_Application) xmlAddChild(node, "sixml:Application", child);
		if (m_CurrencyList != null) xmlAddChild(node, "sixml:CurrencyList", m_CurrencyList);

		return node;
	}

	public Brand(XmlNode node)
	{
		if (xmlHasAttribute(node, "BrandName")) m_BrandName = xmlGetAttribute(node, "BrandName");
		if (xmlHasAttribute(node, "DccAvailable")) m_DccAvailable = xmlGetAttribute(node, "DccAvailable").equals("1");
		if (xmlHasAttribute(node, "PaymentProtocol")) m_PaymentProtocol = xmlGetAttribute(node, "PaymentProtocol");
		if (xmlHasAttribute(node, "AcqId")) m_AcqId = !xmlGetAttribute(node, "AcqId").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "AcqId")) : 0L;
		if (xmlHasAttribute(node, "LastInitDate")) m_LastInitDate = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(node, "LastInitDate"));
		for (XmlNode child : xmlGetChildren(node, "sixml:Application")) m_Application.add(new Application(child));
		if (xmlHasChild(node, "sixml:CurrencyList")) m_CurrencyList = new CurrencyList(xmlGetChild(node, "sixml:CurrencyList"));
	}

	// getters and setters
	public String getBrandName() { return m_BrandName; }
	public Boolean getDccAvailable() { return m_DccAvailable; }
	public String getPaymentProtocol() { return m_PaymentProtocol; }
	public Long getAcqId() { return m_AcqId; }
	public TimeDate getLastInitDate() { return m_LastInitDate; }
	public List<Application> getApplication() { return m_Application; }
	public CurrencyList getCurrencyList() { return m_CurrencyList; }
}

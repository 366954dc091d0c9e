package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml Counter element: the counts of one brand and its totals per currency.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class Counter extends SixmlContainer
{
	private String m_BrandName = null;	// [0..1] Attribute
	private Long m_AcqId = null;	// [0..1] Attribute
	private Long m_Count = null;	// [0..1] Attribute
	private Long m_CountDcc = null;	// [0..1] Attribute
	private Long m_CountForeign = null;	// [0..1] Attribute
	private final List<Total> m_Total = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:Counter");
		
		if (m_BrandName != null) xmlSetAttribute(node, "BrandName", m_BrandName);
		if (m_AcqId != null) xmlSetAttribute(node, "AcqId", m_AcqId.toString());
		if (m_Count != null) xmlSetAttribute(node, "Count", m_Count.toString());
		if (m_CountDcc != null) xmlSetAttribute(node, "CountDcc", m_CountDcc.toString());
		if (m_CountForeign != null) xmlSetAttribute(node, "CountForeign", m_CountForeign.toString());
		for (Total child : m_Total) xmlAddChild(node, "sixml:Total", child);

		return node;
	}

	public Counter(XmlNode node)
	{
		if (xmlHasAttribute(node, "BrandName")) m_BrandName = xmlGetAttribute(node, "BrandName");
		if (xmlHasAttribute(node, "AcqId")) m_AcqId = !xmlGetAttribute(node, "AcqId").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "AcqId")) : 0L;
		if (xmlHasAttribute(node, "Count")) m_Count = !xmlGetAttribute(node, "Count").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "Count")) : 0L;
		if (xmlHasAttribute(node, "CountDcc")) m_CountDcc = !xmlGetAttribute(node, "CountDcc").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "CountDcc")) : 0L;
		if (xmlHasAttribute(node, "CountForeign")) m_CountForeign = !xmlGetAttribute(node, "CountForeign").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "CountForeign")) : 0L;
		for (XmlNode child : xmlGetChildren(node, "sixml:Total")) m_Total.add(new Total(child));
	}

	// getters and setters
	public String getBrandName() { return m_BrandName; }
	public Long getAcqId() { return m_AcqId; }
	public Long getCount() { return m_Count; }
	public Long getCountDcc() { return m_CountDcc; }
	public Long getCountForeign() { return m_CountForeign; }
	public List<Total> getTotal() { return m_Total; }
}

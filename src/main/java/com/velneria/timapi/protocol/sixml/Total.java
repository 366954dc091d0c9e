package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml Total element: count and sums of one currency, with details per transaction type.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class Total extends SixmlContainer
{
	private String m_Currency = null;	// [0..1] Attribute
	private Long m_Exponent = null;	// [0..1] Attribute
	private Long m_Count = null;	// [0..1] Attribute
	private Long m_AmountSum = null;	// [0..1] Attribute
	private Long m_AmountSumTip = null;	// [0..1] Attribute
	private Long m_AmountSumOther = null;	// [0..1] Attribute
	private final List<TrxDetail> m_TrxDetail = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:Total");
		
		if (m_Currency != null) xmlSetAttribute(node, "Currency", m_Currency);
		if (m_Exponent != null) xmlSetAttribute(node, "Exponent", m_Exponent.toString());
		if (m_Count != null) xmlSetAttribute(node, "Count", m_Count.toString());
		if (m_AmountSum != null) xmlSetAttribute(node, "AmountSum", m_AmountSum.toString());
		if (m_AmountSumTip != null) xmlSetAttribute(node, "AmountSumTip", m_AmountSumTip.toString());
		if (m_AmountSumOther != null) xmlSetAttribute(node, "AmountSumOther", m_AmountSumOther.toString());
		for (TrxDetail child : m_TrxDetail) xmlAddChild(node, "sixml:TrxDetail", child);

		return node;
	}

	public Total(XmlNode node)
	{
		if (xmlHasAttribute(node, "Currency")) m_Currency = xmlGetAttribute(node, "Currency");
		if (xmlHasAttribute(node, "Exponent")) m_Exponent = !xmlGetAttribute(node, "Exponent").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "Exponent")) : 0L;
		if (xmlHasAttribute(node, "Count")) m_Count = !xmlGetAttribute(node, "Count").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "Count")) : 0L;
		if (xmlHasAttribute(node, "AmountSum")) m_AmountSum = !xmlGetAttribute(node, "AmountSum").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "AmountSum")) : 0L;
		if (xmlHasAttribute(node, "AmountSumTip")) m_AmountSumTip = !xmlGetAttribute(node, "AmountSumTip").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "AmountSumTip")) : 0L;
		if (xmlHasAttribute(node, "AmountSumOther")) m_AmountSumOther = !xmlGetAttribute(node, "AmountSumOther").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "AmountSumOther")) : 0L;
		for (XmlNode child : xmlGetChildren(node, "sixml:TrxDetail")) m_TrxDetail.add(new TrxDetail(child));
	}

	// getters and setters
	public String getCurrency() { return m_Currency; }
	public Long getExponent() { return m_Exponent; }
	public Long getCount() { return m_Count; }
	public Long getAmountSum() { return m_AmountSum; }
	public Long getAmountSumTip() { return m_AmountSumTip; }
	public Long getAmountSumOther() { return m_AmountSumOther; }
	public List<TrxDetail> getTrxDetail() { return m_TrxDetail; }
}

/*
 * Reads one transaction-type breakdown from an XML node and writes it back. The constructor copies
 * each attribute that is present into its field, parsing numbers with Long.parseLong and the flag
 * by comparing its text with "1". toXmlNode turns every non-null field back into an attribute, in
 * field order. There are no setters, so a TrxDetail only ever holds what its node carried; Total
 * builds one for each TrxDetail child it reads.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml TrxDetail element: count and sums of one transaction type.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 */
public class TrxDetail extends SixmlContainer
{
	private String m_TransactionType = null;	// [0..1] Attribute
	/**
	 * True only when the attribute text is exactly "1"; "0", "true", "yes" or an empty value all
	 * read as false.
	 */
	private Boolean m_DccFlag = null;	// [0..1] Attribute
	/**
	 * This element stores no currency or exponent of its own, so the counts and sums are plain
	 * integers exactly as read from the attributes.
	 */
	private Long m_Count = null;	// [0..1] Attribute
	private Long m_AmountSum = null;	// [0..1] Attribute
	private Long m_AmountSumTip = null;	// [0..1] Attribute
	private Long m_AmountSumOther = null;	// [0..1] Attribute
	private String m_Aid = null;	// [0..1] Attribute
	private Long m_Markup = null;	// [0..1] Attribute
	private Long m_MarkupExponent = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:TrxDetail");
		
		if (m_TransactionType != null) xmlSetAttribute(node, "TransactionType", m_TransactionType);
		// Only "1" and "0" are written, which matches the constructor's check: a flag read from
		// "true" became false and is written back as "0".
		if (m_DccFlag != null) xmlSetAttribute(node, "DccFlag", m_DccFlag ? "1" : "0");
		if (m_Count != null) xmlSetAttribute(node, "Count", m_Count.toString());
		if (m_AmountSum != null) xmlSetAttribute(node, "AmountSum", m_AmountSum.toString());
		if (m_AmountSumTip != null) xmlSetAttribute(node, "AmountSumTip", m_AmountSumTip.toString());
		if (m_AmountSumOther != null) xmlSetAttribute(node, "AmountSumOther", m_AmountSumOther.toString());
		if (m_Aid != null) xmlSetAttribute(node, "Aid", m_Aid);
		if (m_Markup != null) xmlSetAttribute(node, "Markup", m_Markup.toString());
		if (m_MarkupExponent != null) xmlSetAttribute(node, "MarkupExponent", m_MarkupExponent.toString());

		return node;
	}

	public TrxDetail(XmlNode node)
	{
		if (xmlHasAttribute(node, "TransactionType")) m_TransactionType = xmlGetAttribute(node, "TransactionType");
		if (xmlHasAttribute(node, "DccFlag")) m_DccFlag = xmlGetAttribute(node, "DccFlag").equals("1");
		// The attribute is read twice, once for the emptiness check and once for parsing. Count=""
		// gives 0, Count="12" gives 12, and text beyond the long range, such as twenty nines, also
		// throws NumberFormatException.
		if (xmlHasAttribute(node, "Count")) m_Count = !xmlGetAttribute(node, "Count").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "Count")) : 0L;
		if (xmlHasAttribute(node, "AmountSum")) m_AmountSum = !xmlGetAttribute(node, "AmountSum").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "AmountSum")) : 0L;
		if (xmlHasAttribute(node, "AmountSumTip")) m_AmountSumTip = !xmlGetAttribute(node, "AmountSumTip").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "AmountSumTip")) : 0L;
		if (xmlHasAttribute(node, "AmountSumOther")) m_AmountSumOther = !xmlGetAttribute(node, "AmountSumOther").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "AmountSumOther")) : 0L;
		if (xmlHasAttribute(node, "Aid")) m_Aid = xmlGetAttribute(node, "Aid");
		// Markup and MarkupExponent are read independently of each other, so either one may be
		// present without the other.
		if (xmlHasAttribute(node, "Markup")) m_Markup = !xmlGetAttribute(node, "Markup").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "Markup")) : 0L;
		if (xmlHasAttribute(node, "MarkupExponent")) m_MarkupExponent = !xmlGetAttribute(node, "MarkupExponent").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "MarkupExponent")) : 0L;
	}

	// getters and setters
	public String getTransactionType() { return m_TransactionType; }
	public Boolean getDccFlag() { return m_DccFlag; }
	public Long getCount() { return m_Count; }
	public Long getAmountSum() { return m_AmountSum; }
	public Long getAmountSumTip() { return m_AmountSumTip; }
	public Long getAmountSumOther() { return m_AmountSumOther; }
	public String getAid() { return m_Aid; }
	public Long getMarkup() { return m_Markup; }
	public Long getMarkupExponent() { return m_MarkupExponent; }
}

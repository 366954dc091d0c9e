/*
 * Maps the DCC amount element between XML and fields: the XML constructor reads the text as the
 * amount and each of ten attributes into its own field, toXmlNode writes them back, and the copy
 * constructor duplicates another instance. There are no setters and no empty constructor, so an
 * instance is either parsed from a node or copied, and stays unchanged afterwards. Rate and markup
 * each come with an exponent field, and all four repeat with a Regulated suffix.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml AmountDcc element: the amount in the cardholder currency with the DCC rate and
 * markup, and the regulated rate and markup where given.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 */
public class AmountDcc extends SixmlContainer
{
	/**
	 * Unlike the attribute fields, the XML constructor always sets this one, to 0 when the text is
	 * empty, so a parsed instance always writes element text.
	 */
	private Long m_Value = null;	// [0..1] Element text
	private String m_Currency = null;	// [0..1] Attribute
	private Long m_Exponent = null;	// [0..1] Attribute
	private Long m_Rate = null;	// [0..1] Attribute
	private Long m_RateExponent = null;	// [0..1] Attribute
	private Long m_Markup = null;	// [0..1] Attribute
	private Long m_MarkupExponent = null;	// [0..1] Attribute
	private Long m_RateRegulated = null;	// [0..1] Attribute
	private Long m_RateExponentRegulated = null;	// [0..1] Attribute
	private Long m_MarkupRegulated = null;	// [0..1] Attribute
	private Long m_MarkupExponentRegulated = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:AmountDcc");
		
		// Text is written before the attributes, and the attributes follow one fixed order
		// whatever order they had in the parsed XML.
		if (m_Value != null) node.setTextContent(m_Value.toString());
		if (m_Currency != null) xmlSetAttribute(node, "Currency", m_Currency);
		if (m_Exponent != null) xmlSetAttribute(node, "Exponent", m_Exponent.toString());
		if (m_Rate != null) xmlSetAttribute(node, "Rate", m_Rate.toString());
		if (m_RateExponent != null) xmlSetAttribute(node, "RateExponent", m_RateExponent.toString());
		if (m_Markup != null) xmlSetAttribute(node, "Markup", m_Markup.toString());
		if (m_MarkupExponent != null) xmlSetAttribute(node, "MarkupExponent", m_MarkupExponent.toString());
		if (m_RateRegulated != null) xmlSetAttribute(node, "RateRegulated", m_RateRegulated.toString());
		if (m_RateExponentRegulated != null) xmlSetAttribute(node, "RateExponentRegulated", m_RateExponentRegulated.toString());
		if (m_MarkupRegulated != null) xmlSetAttribute(node, "MarkupRegulated", m_MarkupRegulated.toString());
		if (m_MarkupExponentRegulated != null) xmlSetAttribute(node, "MarkupExponentRegulated", m_MarkupExponentRegulated.toString());

		return node;
	}

	/**
	 * Field-by-field copy that takes src's attributes exactly, nulls included, so absent values
	 * stay absent.
	 */
	public AmountDcc(AmountDcc src)
	{
		// The base part is copied first via super(src); the fields then share src's Long and
		// String objects, which is enough because both types are immutable.
		super(src);
		
		m_Value = src.m_Value;
		m_Currency = src.m_Currency;
		m_Exponent = src.m_Exponent;
		m_Rate = src.m_Rate;
		m_RateExponent = src.m_RateExponent;
		m_Markup = src.m_Markup;
		m_MarkupExponent = src.m_MarkupExponent;
		m_RateRegulated = src.m_RateRegulated;
		m_RateExponentRegulated = src.m_RateExponentRegulated;
		m_MarkupRegulated = src.m_MarkupRegulated;
		m_MarkupExponentRegulated = src.m_MarkupExponentRegulated;
	}
	
	public AmountDcc(XmlNode node)
	{
		// Parsing goes through Long.parseLong, so text "007" reads as 7 and is written back as
		// "7"; the round trip keeps the number, not the exact text.
		m_Value = !node.getTextContent().isEmpty() ? Long.parseLong(node.getTextContent()) : 0L;
		// Currency is copied as returned, without the parsing or the empty-to-0 rule that the
		// numeric fields get.
		if (xmlHasAttribute(node, "Currency")) m_Currency = xmlGetAttribute(node, "Currency");
		if (xmlHasAttribute(node, "Exponent")) m_Exponent = !xmlGetAttribute(node, "Exponent").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "Exponent")) : 0L;
		// Same rule as the text, but only when the attribute exists: Rate="" gives 0L, while no
		// Rate attribute leaves null and toXmlNode later omits it.
		if (xmlHasAttribute(node, "Rate")) m_Rate = !xmlGetAttribute(node, "Rate").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "Rate")) : 0L;
		if (xmlHasAttribute(node, "RateExponent")) m_RateExponent = !xmlGetAttribute(node, "RateExponent").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "RateExponent")) : 0L;
		if (xmlHasAttribute(node, "Markup")) m_Markup = !xmlGetAttribute(node, "Markup").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "Markup")) : 0L;
		if (xmlHasAttribute(node, "MarkupExponent")) m_MarkupExponent = !xmlGetAttribute(node, "MarkupExponent").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "MarkupExponent")) : 0L;
		if (xmlHasAttribute(node, "RateRegulated")) m_RateRegulated = !xmlGetAttribute(node, "RateRegulated").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "RateRegulated")) : 0L;
		if (xmlHasAttribute(node, "RateExponentRegulated")) m_RateExponentRegulated = !xmlGetAttribute(node, "RateExponentRegulated").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "RateExponentRegulated")) : 0L;
		if (xmlHasAttribute(node, "MarkupRegulated")) m_MarkupRegulated = !xmlGetAttribute(node, "MarkupRegulated").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "MarkupRegulated")) : 0L;
		if (xmlHasAttribute(node, "MarkupExponentRegulated")) m_MarkupExponentRegulated = !xmlGetAttribute(node, "MarkupExponentRegulated").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "MarkupExponentRegulated")) : 0L;
	}

	// getters and setters
	public Long getValue() { return m_Value; }
	/**
	 * Read-only accessors; each returns null for an attribute that was absent in the parsed node
	 * or in the copied source.
	 */
	public String getCurrency() { return m_Currency; }
	public Long getExponent() { return m_Exponent; }
	public Long getRate() { return m_Rate; }
	public Long getRateExponent() { return m_RateExponent; }
	public Long getMarkup() { return m_Markup; }
	public Long getMarkupExponent() { return m_MarkupExponent; }
	public Long getRateRegulated() { return m_RateRegulated; }
	public Long getRateExponentRegulated() { return m_RateExponentRegulated; }
	public Long getMarkupRegulated() { return m_MarkupRegulated; }
	public Long getMarkupExponentRegulated() { return m_MarkupExponentRegulated; }
}

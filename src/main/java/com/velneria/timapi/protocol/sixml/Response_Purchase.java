/*
 * Holds the response to a FinTransaction/Purchase request, the widest reply among these files. The
 * XML constructor copies the header attributes and reads up to twelve optional children: five
 * amounts, a loyalty cashback amount, TransactionInformation, a DCC disclaimer as plain text,
 * CardData, PrintData, AdditionalInfoList and Basket. Each is stored in its own field and exposed
 * by a getter. toXmlNode writes back only the root element with its namespace and header
 * attributes, so none of the payload survives serialization.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Response to a FinTransaction/Purchase request, read from what the terminal sends.
 */
public class Response_Purchase extends SixmlMessage
{
	public Response_Purchase()
	{
		m_FunctionGroup = "FinTransaction";
		m_Function = "Purchase";
	}

	/**
	 * Each child is looked up by its prefixed element name and read only when present, and the
	 * lookups do not depend on one another. For example, a reply holding Amount, AmountTip and
	 * CardData fills those three fields and leaves the other nine null. A missing header attribute
	 * leaves its name null, since no defaults are applied on this path.
	 */
	public Response_Purchase(XmlNode xml)
	{
		if(xmlHasAttribute(xml, "FunctionGroup"))
			m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
		if(xmlHasAttribute(xml, "Function"))
			m_Function = xmlGetAttribute(xml, "Function");
		if(xmlHasChild(xml, "sixml:Amount"))
			m_Amount = new Amount(xmlGetChild(xml, "sixml:Amount"));
		if(xmlHasChild(xml, "sixml:AmountDue"))
			m_AmountDue = new AmountDue(xmlGetChild(xml, "sixml:AmountDue"));
		if(xmlHasChild(xml, "sixml:AmountDcc"))
			m_AmountDcc = new AmountDcc(xmlGetChild(xml, "sixml:AmountDcc"));
		if(xmlHasChild(xml, "sixml:AmountSaldo"))
			m_AmountSaldo = new AmountSaldo(xmlGetChild(xml, "sixml:AmountSaldo"));
		if(xmlHasChild(xml, "sixml:AmountTip"))
			m_AmountTip = new AmountTip(xmlGetChild(xml, "sixml:AmountTip"));
		if(xmlHasChild(xml, "sixml:LoyaltyCashbackAmount"))
			m_LoyaltyCashbackAmount = new LoyaltyCashbackAmount(xmlGetChild(xml, "sixml:LoyaltyCashbackAmount"));
		if(xmlHasChild(xml, "sixml:TransactionInformation"))
			m_TransactionInformation = new TransactionInformation(xmlGetChild(xml, "sixml:TransactionInformation"));
		// The disclaimer is taken as the element's raw text content, unlike the neighbouring
		// children, which are wrapped in their own types.
		if(xmlHasChild(xml, "sixml:DccDisclaimer"))
			m_DccDisclaimer = xmlGetChild(xml, "sixml:DccDisclaimer").getTextContent();
		if(xmlHasChild(xml, "sixml:CardData"))
			m_CardData = new CardData(xmlGetChild(xml, "sixml:CardData"));
		if(xmlHasChild(xml, "sixml:PrintData"))
			m_PrintData = new PrintData(xmlGetChild(xml, "sixml:PrintData"));
		if(xmlHasChild(xml, "sixml:AdditionalInfoList"))
			m_AdditionalInfoList = new AdditionalInfoList(xmlGetChild(xml, "sixml:AdditionalInfoList"));
		if(xmlHasChild(xml, "sixml:Basket"))
			m_Basket = new Basket(xmlGetChild(xml, "sixml:Basket"));
	}

	@Override
	public XmlNode toXmlNode()
	{
		// Read, never sent by the library: only the header is written.
		XmlNode xml = new XmlNode("sixml:Response");
		xmlSetAttribute(xml, "xmlns:sixml", "http://www.six-payment-services.com/");
		if(m_FunctionGroup != null)
			xmlSetAttribute(xml, "FunctionGroup", m_FunctionGroup);
		if(m_Function != null)
			xmlSetAttribute(xml, "Function", m_Function);
		return xml;
	}

	/**
	 * Each payload getter returns null for any part the parsed reply did not contain. After the
	 * no-argument constructor, all twelve payload getters return null, because it sets only
	 * FunctionGroup and Function.
	 */
	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	public Amount getAmount() { return m_Amount; }
	public AmountDue getAmountDue() { return m_AmountDue; }
	public AmountDcc getAmountDcc() { return m_AmountDcc; }
	public AmountSaldo getAmountSaldo() { return m_AmountSaldo; }
	public AmountTip getAmountTip() { return m_AmountTip; }
	public LoyaltyCashbackAmount getLoyaltyCashbackAmount() { return m_LoyaltyCashbackAmount; }
	public TransactionInformation getTransactionInformation() { return m_TransactionInformation; }
	public String getDccDisclaimer() { return m_DccDisclaimer; }
	public CardData getCardData() { return m_CardData; }
	public PrintData getPrintData() { return m_PrintData; }
	public AdditionalInfoList getAdditionalInfoList() { return m_AdditionalInfoList; }
	public Basket getBasket() { return m_Basket; }

	/**
	 * The header fields default to null here. The no-argument constructor overwrites them with
	 * FinTransaction and Purchase, while the XML constructor overwrites them only when the
	 * attributes exist.
	 */
	private String m_FunctionGroup = null;
	private String m_Function = null;
	private Amount m_Amount = null;
	private AmountDue m_AmountDue = null;
	private AmountDcc m_AmountDcc = null;
	private AmountSaldo m_AmountSaldo = null;
	private AmountTip m_AmountTip = null;
	private LoyaltyCashbackAmount m_LoyaltyCashbackAmount = null;
	private TransactionInformation m_TransactionInformation = null;
	private String m_DccDisclaimer = null;
	private CardData m_CardData = null;
	private PrintData m_PrintData = null;
	private AdditionalInfoList m_AdditionalInfoList = null;
	private Basket m_Basket = null;
}

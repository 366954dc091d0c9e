/*
 * Models a FinTransaction/DeferredAuth notification received from the terminal. The XML
 * constructor copies the header attributes and hands each known child element to its container
 * class, which parses its own content. Callers then read the result through the getters, and
 * toXmlNode rebuilds only the header.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * DeferredAuth notification (FinTransaction), read from what the terminal sends.
 */
public class Notification_DeferredAuth extends SixmlMessage
{
	/**
	 * Gives a fixed header without parsed input; all payload fields stay null.
	 */
	public Notification_DeferredAuth()
	{
		m_FunctionGroup = "FinTransaction";
		m_Function = "DeferredAuth";
	}

	/**
	 * Unlike the no-arg constructor, this one sets no defaults. A missing FunctionGroup or
	 * Function attribute leaves that field null, and toXmlNode then omits it.
	 */
	public Notification_DeferredAuth(XmlNode xml)
	{
		if(xmlHasAttribute(xml, "FunctionGroup"))
			m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
		if(xmlHasAttribute(xml, "Function"))
			m_Function = xmlGetAttribute(xml, "Function");
		// Each child is optional and is checked by name before parsing, so a missing child leaves
		// its getter returning null rather than failing. Children not listed here are ignored.
		if(xmlHasChild(xml, "sixml:Amount"))
			m_Amount = new Amount(xmlGetChild(xml, "sixml:Amount"));
		if(xmlHasChild(xml, "sixml:AmountDue"))
			m_AmountDue = new AmountDue(xmlGetChild(xml, "sixml:AmountDue"));
		if(xmlHasChild(xml, "sixml:AmountSaldo"))
			m_AmountSaldo = new AmountSaldo(xmlGetChild(xml, "sixml:AmountSaldo"));
		if(xmlHasChild(xml, "sixml:TransactionInformation"))
			m_TransactionInformation = new TransactionInformation(xmlGetChild(xml, "sixml:TransactionInformation"));
		if(xmlHasChild(xml, "sixml:CardData"))
			m_CardData = new CardData(xmlGetChild(xml, "sixml:CardData"));
		if(xmlHasChild(xml, "sixml:PrintData"))
			m_PrintData = new PrintData(xmlGetChild(xml, "sixml:PrintData"));
	}

	@Override
	public XmlNode toXmlNode()
	{
		// Read, never sent by the library: only the header is written.
		XmlNode xml = new XmlNode("sixml:Notification");
		xmlSetAttribute(xml, "xmlns:sixml", "http://www.six-payment-services.com/");
		if(m_FunctionGroup != null)
			xmlSetAttribute(xml, "FunctionGroup", m_FunctionGroup);
		if(m_Function != null)
			xmlSetAttribute(xml, "Function", m_Function);
		return xml;
	}

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	public Amount getAmount() { return m_Amount; }
	public AmountDue getAmountDue() { return m_AmountDue; }
	public AmountSaldo getAmountSaldo() { return m_AmountSaldo; }
	public TransactionInformation getTransactionInformation() { return m_TransactionInformation; }
	public CardData getCardData() { return m_CardData; }
	public PrintData getPrintData() { return m_PrintData; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private Amount m_Amount = null;
	private AmountDue m_AmountDue = null;
	private AmountSaldo m_AmountSaldo = null;
	private TransactionInformation m_TransactionInformation = null;
	private CardData m_CardData = null;
	private PrintData m_PrintData = null;
}

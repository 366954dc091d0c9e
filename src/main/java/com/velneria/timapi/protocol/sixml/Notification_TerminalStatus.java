/*
 * Models the Status/TerminalStatus notification received from the terminal. The XML constructor
 * reads the header attributes, keeps six status children as raw text, turns two flag children into
 * Booleans, and passes display content, card data and the final amount to their container classes.
 * Callers read each value through its getter, where null means the child was absent. toXmlNode
 * only rebuilds the header.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Terminal status notification, read from what the terminal sends.
 */
public class Notification_TerminalStatus extends SixmlMessage
{
	public Notification_TerminalStatus()
	{
		m_FunctionGroup = "Status";
		m_Function = "TerminalStatus";
	}

	/**
	 * Each child is looked up by name on its own, and children not listed here are ignored.
	 * Missing header attributes stay null.
	 */
	public Notification_TerminalStatus(XmlNode xml)
	{
		if(xmlHasAttribute(xml, "FunctionGroup"))
			m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
		if(xmlHasAttribute(xml, "Function"))
			m_Function = xmlGetAttribute(xml, "Function");
		// The identifier and the status values are copied as text without validation, so an
		// unexpected status string reaches the caller unchanged.
		if(xmlHasChild(xml, "sixml:TerminalId"))
			m_TerminalId = xmlGetChild(xml, "sixml:TerminalId").getTextContent();
		if(xmlHasChild(xml, "sixml:ConnectionStatus"))
			m_ConnectionStatus = xmlGetChild(xml, "sixml:ConnectionStatus").getTextContent();
		if(xmlHasChild(xml, "sixml:ManagementStatus"))
			m_ManagementStatus = xmlGetChild(xml, "sixml:ManagementStatus").getTextContent();
		if(xmlHasChild(xml, "sixml:CardReaderStatus"))
			m_CardReaderStatus = xmlGetChild(xml, "sixml:CardReaderStatus").getTextContent();
		if(xmlHasChild(xml, "sixml:TransactionStatus"))
			m_TransactionStatus = xmlGetChild(xml, "sixml:TransactionStatus").getTextContent();
		if(xmlHasChild(xml, "sixml:SleepModeStatus"))
			m_SleepModeStatus = xmlGetChild(xml, "sixml:SleepModeStatus").getTextContent();
		// Only the exact text "1" gives true. "0", "true", " 1" or any other text give false, so
		// false can mean a reported 0 or unreadable text, while null means the child was absent.
		if(xmlHasChild(xml, "sixml:ReceiptInformation"))
			m_ReceiptInformation = xmlGetChild(xml, "sixml:ReceiptInformation").getTextContent().equals("1");
		if(xmlHasChild(xml, "sixml:SwUpdateAvailable"))
			m_SwUpdateAvailable = xmlGetChild(xml, "sixml:SwUpdateAvailable").getTextContent().equals("1");
		// The container children are parsed by their own classes, and any exception they throw
		// propagates out of this constructor.
		if(xmlHasChild(xml, "sixml:DisplayContent"))
			m_DisplayContent = new DisplayContent(xmlGetChild(xml, "sixml:DisplayContent"));
		if(xmlHasChild(xml, "sixml:CardData"))
			m_CardData = new CardData(xmlGetChild(xml, "sixml:CardData"));
		if(xmlHasChild(xml, "sixml:FinalAmount"))
			m_FinalAmount = new FinalAmount(xmlGetChild(xml, "sixml:FinalAmount"));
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
	public String getTerminalId() { return m_TerminalId; }
	public String getConnectionStatus() { return m_ConnectionStatus; }
	public String getManagementStatus() { return m_ManagementStatus; }
	public String getCardReaderStatus() { return m_CardReaderStatus; }
	public String getTransactionStatus() { return m_TransactionStatus; }
	public String getSleepModeStatus() { return m_SleepModeStatus; }
	/**
	 * The flag getters return Boolean rather than boolean, so an absent child stays
	 * distinguishable as null.
	 */
	public Boolean getReceiptInformation() { return m_ReceiptInformation; }
	public Boolean getSwUpdateAvailable() { return m_SwUpdateAvailable; }
	public DisplayContent getDisplayContent() { return m_DisplayContent; }
	public CardData getCardData() { return m_CardData; }
	public FinalAmount getFinalAmount() { return m_FinalAmount; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private String m_TerminalId = null;
	private String m_ConnectionStatus = null;
	private String m_ManagementStatus = null;
	private String m_CardReaderStatus = null;
	private String m_TransactionStatus = null;
	private String m_SleepModeStatus = null;
	private Boolean m_ReceiptInformation = null;
	private Boolean m_SwUpdateAvailable = null;
	private DisplayContent m_DisplayContent = null;
	private CardData m_CardData = null;
	private FinalAmount m_FinalAmount = null;
}

/*
 * Holds the response to a NonFinTransaction/LoyaltyData request. It keeps the header names and an
 * optional CardData object read from the sixml:CardData child. toXmlNode reproduces only the root
 * element with its namespace and header attributes.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Response to a NonFinTransaction/LoyaltyData request, read from what the terminal sends.
 */
public class Response_LoyaltyData extends SixmlMessage
{
	public Response_LoyaltyData()
	{
		m_FunctionGroup = "NonFinTransaction";
		m_Function = "LoyaltyData";
	}

	/**
	 * A missing CardData child leaves getCardData returning null. A missing attribute leaves its
	 * header name null rather than the defaults the no-argument constructor sets.
	 */
	public Response_LoyaltyData(XmlNode xml)
	{
		if(xmlHasAttribute(xml, "FunctionGroup"))
			m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
		if(xmlHasAttribute(xml, "Function"))
			m_Function = xmlGetAttribute(xml, "Function");
		if(xmlHasChild(xml, "sixml:CardData"))
			m_CardData = new CardData(xmlGetChild(xml, "sixml:CardData"));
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

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	public CardData getCardData() { return m_CardData; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private CardData m_CardData = null;
}

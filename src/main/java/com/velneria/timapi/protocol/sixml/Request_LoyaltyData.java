/*
 * Builds the NonFinTransaction/LoyaltyData request. The constructor fixes the function names,
 * setters hold three optional strings and one optional flag, and toXmlNode writes a sixml:Request
 * element with attribute data followed by up to four children. Children are emitted in the fixed
 * order LoyaltyFunctionType, IdText, OmniPayData, OmniPayNoTapToGo, each skipped while null.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * NonFinTransaction/LoyaltyData request, written for the terminal.
 */
public class Request_LoyaltyData extends SixmlMessage
{
	public Request_LoyaltyData()
	{
		m_FunctionGroup = "NonFinTransaction";
		m_Function = "LoyaltyData";
	}

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode xml = new XmlNode("sixml:Request");
		xmlSetAttribute(xml, "xmlns:sixml", "http://www.six-payment-services.com/");
		if(m_FunctionGroup != null)
			xmlSetAttribute(xml, "FunctionGroup", m_FunctionGroup);
		if(m_Function != null)
			xmlSetAttribute(xml, "Function", m_Function);
		if(m_SequenceNumber != null)
			xmlSetAttribute(xml, "SequenceNumber", m_SequenceNumber.toString());
		// The string values are passed unchanged to xmlAddChild; only null suppresses an element.
		if(m_LoyaltyFunctionType != null)
			xmlAddChild(xml, "sixml:LoyaltyFunctionType", m_LoyaltyFunctionType);
		if(m_IdText != null)
			xmlAddChild(xml, "sixml:IdText", m_IdText);
		if(m_OmniPayData != null)
			xmlAddChild(xml, "sixml:OmniPayData", m_OmniPayData);
		// The flag is written as 1 when true and 0 when false.
		if(m_OmniPayNoTapToGo != null)
			xmlAddChild(xml, "sixml:OmniPayNoTapToGo", m_OmniPayNoTapToGo ? "1" : "0");
		return xml;
	}

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	@Override public Long getSequenceNumber() { return m_SequenceNumber; }
	public void setSequenceNumber(long value) { m_SequenceNumber = value; }
	public void setLoyaltyFunctionType(String value) { m_LoyaltyFunctionType = value; }
	public void setIdText(String value) { m_IdText = value; }
	public void setOmniPayData(String value) { m_OmniPayData = value; }
	public void setOmniPayNoTapToGo(Boolean value) { m_OmniPayNoTapToGo = value; }

	/**
	 * Initialisers run before the constructor body, so these null defaults do not replace the
	 * function names.
	 */
	private String m_FunctionGroup = null;
	private String m_Function = null;
	private Long m_SequenceNumber = null;
	private String m_LoyaltyFunctionType = null;
	private String m_IdText = null;
	private String m_OmniPayData = null;
	private Boolean m_OmniPayNoTapToGo = null;
}

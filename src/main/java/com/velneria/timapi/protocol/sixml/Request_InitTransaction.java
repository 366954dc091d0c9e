/*
 * Builds the NonFinTransaction/InitTransaction request. The constructor fixes the function names,
 * setters store optional values, and toXmlNode emits a sixml:Request element with attribute data
 * first and then up to six children in a fixed order. Each child is left out while its field is
 * null, and values that are not strings are turned into text on the way.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * NonFinTransaction/InitTransaction request, written for the terminal.
 */
public class Request_InitTransaction extends SixmlMessage
{
	public Request_InitTransaction()
	{
		m_FunctionGroup = "NonFinTransaction";
		m_Function = "InitTransaction";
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
		if(m_Amount != null)
			xmlAddChild(xml, "sixml:Amount", m_Amount);
		if(m_FunctionHint != null)
			xmlAddChild(xml, "sixml:FunctionHint", m_FunctionHint);
		// The Boolean is written as 1 for true and 0 for false, not as the words true or false.
		if(m_ColdStartVA != null)
			xmlAddChild(xml, "sixml:ColdStartVA", m_ColdStartVA ? "1" : "0");
		// ResourceId and Timeout are written as decimal text via Long.toString, so a Timeout of 30
		// becomes the element text 30; the value is written as given, with no range check here.
		if(m_ResourceId != null)
			xmlAddChild(xml, "sixml:ResourceId", m_ResourceId.toString());
		if(m_Language != null)
			xmlAddChild(xml, "sixml:Language", m_Language);
		if(m_Timeout != null)
			xmlAddChild(xml, "sixml:Timeout", m_Timeout.toString());
		return xml;
	}

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	@Override public Long getSequenceNumber() { return m_SequenceNumber; }
	public void setSequenceNumber(long value) { m_SequenceNumber = value; }
	public void setAmount(Amount value) { m_Amount = value; }
	/**
	 * FunctionHint and Language are stored as given and passed unchanged to xmlAddChild.
	 */
	public void setFunctionHint(String value) { m_FunctionHint = value; }
	public void setColdStartVA(Boolean value) { m_ColdStartVA = value; }
	public void setResourceId(Long value) { m_ResourceId = value; }
	public void setLanguage(String value) { m_Language = value; }
	public void setTimeout(Long value) { m_Timeout = value; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private Long m_SequenceNumber = null;
	private Amount m_Amount = null;
	private String m_FunctionHint = null;
	private Boolean m_ColdStartVA = null;
	private Long m_ResourceId = null;
	private String m_Language = null;
	private Long m_Timeout = null;
}

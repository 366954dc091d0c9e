/*
 * Holds the response to a Status/FeatureRequest request. It keeps the header names, the terminal
 * identifier as plain text and an optional Features object read from the matching children.
 * toXmlNode emits only the root element with its namespace and header attributes, so TerminalId
 * and Features appear only in the parsed object.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Response to a Status/FeatureRequest request, read from what the terminal sends.
 */
public class Response_FeatureRequest extends SixmlMessage
{
	public Response_FeatureRequest()
	{
		m_FunctionGroup = "Status";
		m_Function = "FeatureRequest";
	}

	/**
	 * A missing attribute or child leaves its field null.
	 */
	public Response_FeatureRequest(XmlNode xml)
	{
		if(xmlHasAttribute(xml, "FunctionGroup"))
			m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
		if(xmlHasAttribute(xml, "Function"))
			m_Function = xmlGetAttribute(xml, "Function");
		// The identifier is stored as the element's raw text content rather than wrapped in a
		// type, so any whitespace inside the element is kept as received.
		if(xmlHasChild(xml, "sixml:TerminalId"))
			m_TerminalId = xmlGetChild(xml, "sixml:TerminalId").getTextContent();
		if(xmlHasChild(xml, "sixml:Features"))
			m_Features = new Features(xmlGetChild(xml, "sixml:Features"));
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
	public String getTerminalId() { return m_TerminalId; }
	public Features getFeatures() { return m_Features; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private String m_TerminalId = null;
	private Features m_Features = null;
}

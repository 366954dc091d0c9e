/*
 * Holds the parsed answer to a Status/ApplicationInformation request. The XML constructor reads
 * the function group and function attributes and, when present, hands a sixml:BrandList child to
 * the BrandList constructor; getBrandList returns that object or null.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Response to a Status/ApplicationInformation request, read from what the terminal sends.
 */
public class Response_ApplicationInformation extends SixmlMessage
{
	public Response_ApplicationInformation()
	{
		m_FunctionGroup = "Status";
		m_Function = "ApplicationInformation";
	}

	/**
	 * Starts from null fields rather than the preset header, so a response without FunctionGroup
	 * or Function attributes reports null for them.
	 */
	public Response_ApplicationInformation(XmlNode xml)
	{
		if(xmlHasAttribute(xml, "FunctionGroup"))
			m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
		if(xmlHasAttribute(xml, "Function"))
			m_Function = xmlGetAttribute(xml, "Function");
		if(xmlHasChild(xml, "sixml:BrandList"))
			m_BrandList = new BrandList(xmlGetChild(xml, "sixml:BrandList"));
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
	public BrandList getBrandList() { return m_BrandList; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	/**
	 * Stays null when the response has no sixml:BrandList child.
	 */
	private BrandList m_BrandList = null;
}

/*
 * Captures the terminal's reply to a reconciliation, namely print data and counters. The XML
 * constructor parses each element only if it is present and leaves null otherwise. toXmlNode
 * rebuilds just the header, not the counters or print data.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Response to an Admin/Reconciliation request, read from what the terminal sends.
 */
public class Response_Reconciliation extends SixmlMessage
{
	public Response_Reconciliation()
	{
		m_FunctionGroup = "Admin";
		m_Function = "Reconciliation";
	}

	/**
	 * Header attributes are optional; without them the header getters return null rather than
	 * Admin and Reconciliation.
	 */
	public Response_Reconciliation(XmlNode xml)
	{
		if(xmlHasAttribute(xml, "FunctionGroup"))
			m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
		if(xmlHasAttribute(xml, "Function"))
			m_Function = xmlGetAttribute(xml, "Function");
		if(xmlHasChild(xml, "sixml:PrintData"))
			m_PrintData = new PrintData(xmlGetChild(xml, "sixml:PrintData"));
		// Counters are parsed by their own type; this class only stores the result.
		if(xmlHasChild(xml, "sixml:Counters"))
			m_Counters = new Counters(xmlGetChild(xml, "sixml:Counters"));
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
	public PrintData getPrintData() { return m_PrintData; }
	/**
	 * Null when the reply held no Counters element.
	 */
	public Counters getCounters() { return m_Counters; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private PrintData m_PrintData = null;
	private Counters m_Counters = null;
}

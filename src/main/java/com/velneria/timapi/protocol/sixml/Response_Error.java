/*
 * Holds an error response whose FunctionGroup and Function name the request that was refused. The
 * XML constructor reads those names plus a numeric ResultCode, and wraps the optional
 * error-detail, PpInfo, PrintData and Basket children. toXmlNode writes back the root element with
 * the namespace, the two names and ResultCode, and the child objects are not written. There is no
 * no-argument constructor, so every instance is built from received XML.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Error response to a refused request, carrying that request's FunctionGroup and Function.
 */
public class Response_Error extends SixmlMessage
{
	public Response_Error(XmlNode xml)
	{
		if(xmlHasAttribute(xml, "FunctionGroup"))
			m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
		if(xmlHasAttribute(xml, "Function"))
			m_Function = xmlGetAttribute(xml, "Function");
		// Three cases give three results. An absent attribute leaves m_ResultCode null, and an
		// empty attribute becomes 0L instead of being parsed. Text such as "1234" parses to 1234L,
		// while non-numeric text makes Long.parseLong throw NumberFormatException out of this
		// constructor.
		if(xmlHasAttribute(xml, "ResultCode"))
			m_ResultCode = !xmlGetAttribute(xml, "ResultCode").isEmpty() ? Long.parseLong(xmlGetAttribute(xml, "ResultCode")) : 0L;
		if(xmlHasChild(xml, "sixml:AdditionalErrorInfoList"))
			m_AdditionalErrorInfoList = new AdditionalErrorInfoList(xmlGetChild(xml, "sixml:AdditionalErrorInfoList"));
		if(xmlHasChild(xml, "sixml:NativeError"))
			m_NativeError = new NativeError(xmlGetChild(xml, "sixml:NativeError"));
		if(xmlHasChild(xml, "sixml:PpInfo"))
			m_PpInfo = new PpInfo(xmlGetChild(xml, "sixml:PpInfo"));
		if(xmlHasChild(xml, "sixml:PrintData"))
			m_PrintData = new PrintData(xmlGetChild(xml, "sixml:PrintData"));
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
		// The result code is written only when it was read, so an absent code stays absent. An
		// empty one comes back out as "0".
		if(m_ResultCode != null)
			xmlSetAttribute(xml, "ResultCode", m_ResultCode.toString());
		return xml;
	}

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	@Override public Long getResultCode() { return m_ResultCode; }
	public AdditionalErrorInfoList getAdditionalErrorInfoList() { return m_AdditionalErrorInfoList; }
	public NativeError getNativeError() { return m_NativeError; }
	public PpInfo getPpInfo() { return m_PpInfo; }
	public PrintData getPrintData() { return m_PrintData; }
	public Basket getBasket() { return m_Basket; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	/**
	 * Null means the message carried no ResultCode attribute. Zero can come either from the text
	 * "0" or from an empty attribute, and the two cannot be told apart afterwards.
	 */
	private Long m_ResultCode = null;
	private AdditionalErrorInfoList m_AdditionalErrorInfoList = null;
	private NativeError m_NativeError = null;
	private PpInfo m_PpInfo = null;
	private PrintData m_PrintData = null;
	private Basket m_Basket = null;
}

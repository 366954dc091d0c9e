/*
 * Builds the outgoing Dialog/ShowSignatureCapture request as an XML tree. The constructor fixes
 * the function group and function, and the setters fill optional image and timeout values.
 * toXmlNode turns whatever is set into attributes and child elements of a sixml:Request node, and
 * values left null are simply omitted.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * Dialog/ShowSignatureCapture request, written for the terminal.
 */
public class Request_ShowSignatureCapture extends SixmlMessage
{
	public Request_ShowSignatureCapture()
	{
		m_FunctionGroup = "Dialog";
		m_Function = "ShowSignatureCapture";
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
		// Children are appended in this fixed order: format, width, height, timeout. A width set
		// to 300 comes out as a sixml:ImageWidth child with text "300".
		if(m_ImageFileFormat != null)
			xmlAddChild(xml, "sixml:ImageFileFormat", m_ImageFileFormat);
		if(m_ImageWidth != null)
			xmlAddChild(xml, "sixml:ImageWidth", m_ImageWidth.toString());
		if(m_ImageHeight != null)
			xmlAddChild(xml, "sixml:ImageHeight", m_ImageHeight.toString());
		if(m_Timeout != null)
			xmlAddChild(xml, "sixml:Timeout", m_Timeout.toString());
		return xml;
	}

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	@Override public Long getSequenceNumber() { return m_SequenceNumber; }
	/**
	 * Takes a primitive long that is boxed into the Long field, so once set the sequence number
	 * cannot return to null and the attribute is always written from then on.
	 */
	public void setSequenceNumber(long value) { m_SequenceNumber = value; }
	public void setImageFileFormat(String value) { m_ImageFileFormat = value; }
	public void setImageWidth(Long value) { m_ImageWidth = value; }
	public void setImageHeight(Long value) { m_ImageHeight = value; }
	public void setTimeout(Long value) { m_Timeout = value; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private Long m_SequenceNumber = null;
	private String m_ImageFileFormat = null;
	private Long m_ImageWidth = null;
	private Long m_ImageHeight = null;
	private Long m_Timeout = null;
}

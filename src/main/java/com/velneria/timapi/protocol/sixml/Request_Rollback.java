/*
 * Builds the FinTransaction/Rollback request, which has no child elements. Its only optional
 * values are the sequence number and a Repeat value, and both are written as attributes on the
 * sixml:Request node.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * FinTransaction/Rollback request, written for the terminal.
 */
public class Request_Rollback extends SixmlMessage
{
	public Request_Rollback()
	{
		m_FunctionGroup = "FinTransaction";
		m_Function = "Rollback";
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
		// Repeat is an attribute, not a child, and comes after SequenceNumber. setRepeat(1L) gives
		// Repeat="1".
		if(m_Repeat != null)
			xmlSetAttribute(xml, "Repeat", m_Repeat.toString());
		return xml;
	}

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	@Override public Long getSequenceNumber() { return m_SequenceNumber; }
	public void setSequenceNumber(long value) { m_SequenceNumber = value; }
	/**
	 * Unlike the other optional fields in these requests, Repeat can also be read back.
	 */
	public Long getRepeat() { return m_Repeat; }
	/**
	 * Takes a boxed Long, so null clears the attribute again.
	 */
	public void setRepeat(Long value) { m_Repeat = value; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private Long m_SequenceNumber = null;
	private Long m_Repeat = null;
}

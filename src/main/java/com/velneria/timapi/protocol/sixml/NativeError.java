package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml NativeError element: an error as its source reported it.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 */
public class NativeError extends SixmlContainer
{
	private Long m_ErrorCode = null;	// [0..1] Attribute
	private String m_ErrorMessage = null;	// [0..1] Attribute
	private String m_ErrorSource = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:NativeError");
		
		if (m_ErrorCode != null) xmlSetAttribute(node, "ErrorCode", m_ErrorCode.toString());
		if (m_ErrorMessage != null) xmlSetAttribute(node, "ErrorMessage", m_ErrorMessage);
		if (m_ErrorSource != null) xmlSetAttribute(node, "ErrorSource", m_ErrorSource);

		return node;
	}

	public NativeError(XmlNode node)
	{
		if (xmlHasAttribute(node, "ErrorCode")) m_ErrorCode = !xmlGetAttribute(node, "ErrorCode").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "ErrorCode")) : 0L;
		if (xmlHasAttribute(node, "ErrorMessage")) m_ErrorMessage = xmlGetAttribute(node, "ErrorMessage");
		if (xmlHasAttribute(node, "ErrorSource")) m_ErrorSource = xmlGetAttribute(node, "ErrorSource");
	}

	// getters and setters
	public Long getErrorCode() { return m_ErrorCode; }
	public String getErrorMessage() { return m_ErrorMessage; }
	public String getErrorSource() { return m_ErrorSource; }
}

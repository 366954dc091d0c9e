package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml CommandRequest element: one card command as hex text, with its order number.
 */
public class CommandRequest extends SixmlContainer
{
	private Long m_OrderNumber = null;	// [0..1] Attribute
	private String m_CardCommand = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:CommandRequest");
		
		if (m_OrderNumber != null) xmlSetAttribute(node, "OrderNumber", m_OrderNumber.toString());
		if (m_CardCommand != null) xmlSetAttribute(node, "CardCommand", m_CardCommand);

		return node;
	}

	public CommandRequest()
	{
	}
	
	// getters and setters
	public void setOrderNumber(Long value) { m_OrderNumber = value; }
	public void setCardCommand(String value) { m_CardCommand = value; }
}

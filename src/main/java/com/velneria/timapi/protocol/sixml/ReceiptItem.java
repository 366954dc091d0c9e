package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml ReceiptItem element: one receipt line with its type and recipient.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 */
public class ReceiptItem extends SixmlContainer
{
	private String m_Value = null;	// [0..1] Element text
	private String m_ReceiptItemType = null;	// [0..1] Attribute
	private String m_Recipient = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:ReceiptItem");
		
		if (m_Value != null) node.setTextContent(m_Value);
		if (m_ReceiptItemType != null) xmlSetAttribute(node, "ReceiptItemType", m_ReceiptItemType);
		if (m_Recipient != null) xmlSetAttribute(node, "Recipient", m_Recipient);

		return node;
	}

	public ReceiptItem(XmlNode node)
	{
		m_Value = node.getTextContent();
		if (xmlHasAttribute(node, "ReceiptItemType")) m_ReceiptItemType = xmlGetAttribute(node, "ReceiptItemType");
		if (xmlHasAttribute(node, "Recipient")) m_Recipient = xmlGetAttribute(node, "Recipient");
	}

	// getters and setters
	public String getValue() { return m_Value; }
	public String getReceiptItemType() { return m_ReceiptItemType; }
	public String getRecipient() { return m_Recipient; }
}

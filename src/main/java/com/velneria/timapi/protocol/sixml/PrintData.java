package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml PrintData element: whole receipts and receipts given item by item.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class PrintData extends SixmlContainer
{
	private final List<Receipt> m_Receipt = new ArrayList<>();	// [0..n] SixmlElement
	private final List<ReceiptItems> m_ReceiptItems = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:PrintData");
		
		for (Receipt child : m_Receipt) xmlAddChild(node, "sixml:Receipt", child);
		for (ReceiptItems child : m_ReceiptItems) xmlAddChild(node, "sixml:ReceiptItems", child);

		return node;
	}

	public PrintData(PrintData src)
	{
		super(src);
		
		m_Receipt.addAll(src.m_Receipt);
		m_ReceiptItems.addAll(src.m_ReceiptItems);
	}
	
	public PrintData(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:Receipt")) m_Receipt.add(new Receipt(child));
		for (XmlNode child : xmlGetChildren(node, "sixml:ReceiptItems")) m_ReceiptItems.add(new ReceiptItems(child));
	}

	// getters and setters
	public List<Receipt> getReceipt() { return m_Receipt; }
	public List<ReceiptItems> getReceiptItems() { return m_ReceiptItems; }
}

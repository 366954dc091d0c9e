/*
 * Collects the fields of a purchase-reservation request and serializes them into a sixml:Request
 * node. Besides the fixed group and function and an optional sequence number, it carries four
 * optional children: amount, tip, transaction information and ECR data. toXmlNode appends these in
 * a fixed order and skips any that are null.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

/**
 * FinTransaction/PurchaseReservation request, written for the terminal.
 */
public class Request_PurchaseReservation extends SixmlMessage
{
	public Request_PurchaseReservation()
	{
		m_FunctionGroup = "FinTransaction";
		m_Function = "PurchaseReservation";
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
		// Child order is Amount, AmountTip, TransactionInformation, EcrData. Any subset may
		// appear; for example, only amount and ECR data set gives exactly two children.
		if(m_Amount != null)
			xmlAddChild(xml, "sixml:Amount", m_Amount);
		if(m_AmountTip != null)
			xmlAddChild(xml, "sixml:AmountTip", m_AmountTip);
		// Transaction information is placed between the tip and the ECR data, and it is dropped
		// when null.
		if(m_TransactionInformation != null)
			xmlAddChild(xml, "sixml:TransactionInformation", m_TransactionInformation);
		if(m_EcrData != null)
			xmlAddChild(xml, "sixml:EcrData", m_EcrData);
		return xml;
	}

	@Override public String getFunctionGroup() { return m_FunctionGroup; }
	@Override public String getFunction() { return m_Function; }
	@Override public Long getSequenceNumber() { return m_SequenceNumber; }
	public void setSequenceNumber(long value) { m_SequenceNumber = value; }
	public void setAmount(Amount value) { m_Amount = value; }
	public void setAmountTip(AmountTip value) { m_AmountTip = value; }
	/**
	 * Setting null here removes the TransactionInformation element from the next toXmlNode result.
	 */
	public void setTransactionInformation(TransactionInformation value) { m_TransactionInformation = value; }
	public void setEcrData(EcrData value) { m_EcrData = value; }

	private String m_FunctionGroup = null;
	private String m_Function = null;
	private Long m_SequenceNumber = null;
	private Amount m_Amount = null;
	private AmountTip m_AmountTip = null;
	/**
	 * Starts null, so a new request has no TransactionInformation child.
	 */
	private TransactionInformation m_TransactionInformation = null;
	private EcrData m_EcrData = null;
}

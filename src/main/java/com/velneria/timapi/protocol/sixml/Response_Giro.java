/*
 * Holds the terminal's reply to a FinTransaction Giro request and converts it to and from an
 * XmlNode tree. Like the Funding reply, it keeps header values as root attributes and amounts,
 * print, transaction and card data as child elements handled by their own classes, with the
 * disclaimer as element text. The field set is smaller. Fields stay null until supplied, and null
 * ones are left out when the message is written.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_Giro extends SixmlMessage
{
	/**
	 * Presets the routing names so a new instance serializes as a Giro response with no further
	 * setup.
	 */
	public Response_Giro()
	{
		setFunctionGroup("FinTransaction");
		setFunction("Giro");
	}

	/**
	 * Nested objects are rebuilt through their copy constructors, so the copy does not share them
	 * with the source; strings, Long values and the TimeDate are shared by reference.
	 */
	public Response_Giro(Response_Giro other)
	{
		super(other);
		
		m_FunctionGroup = other.m_FunctionGroup;
		m_Function = other.m_Function;
		m_SequenceNumber = other.m_SequenceNumber;
		m_ResultCode = other.m_ResultCode;
		m_TimeStamp = other.m_TimeStamp;
		m_Amount = other.m_Amount != null ? new Amount(other.m_Amount) : null;
		m_AmountSaldo = other.m_AmountSaldo != null ? new AmountSaldo(other.m_AmountSaldo) : null;
		m_Disclaimer = other.m_Disclaimer;
		m_PrintData = other.m_PrintData != null ? new PrintData(other.m_PrintData) : null;
		m_TransactionInformation = other.m_TransactionInformation != null ? new TransactionInformation(other.m_TransactionInformation) : null;
		m_CardData = other.m_CardData != null ? new CardData(other.m_CardData) : null;
	}

	/**
	 * Does not preset FunctionGroup or Function; they stay null unless the node carries those
	 * attributes.
	 */
	public Response_Giro(XmlNode xml)
	{
		if(xmlHasAttribute(xml, "FunctionGroup"))
			m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
		if(xmlHasAttribute(xml, "Function"))
			m_Function = xmlGetAttribute(xml, "Function");
		if(xmlHasAttribute(xml, "SequenceNumber"))
			m_SequenceNumber = !xmlGetAttribute(xml, "SequenceNumber").isEmpty() ? Long.parseLong(xmlGetAttribute(xml, "SequenceNumber")) : 0L;
		// An empty ResultCode becomes 0, so a blank attribute reads the same as an explicit "0".
		// Non-numeric text throws NumberFormatException from Long.parseLong.
		if(xmlHasAttribute(xml, "ResultCode"))
			m_ResultCode = !xmlGetAttribute(xml, "ResultCode").isEmpty() ? Long.parseLong(xmlGetAttribute(xml, "ResultCode")) : 0L;
		// Uses the same pattern as toXmlNode, so a parsed timestamp writes back in its original
		// layout.
		if(xmlHasAttribute(xml, "TimeStamp"))
			m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(xml, "TimeStamp"));
		if(xmlHasChild(xml, "sixml:Amount"))
			m_Amount = new Amount(xmlGetChild(xml, "sixml:Amount"));
		if(xmlHasChild(xml, "sixml:AmountSaldo"))
			m_AmountSaldo = new AmountSaldo(xmlGetChild(xml, "sixml:AmountSaldo"));
		if(xmlHasChild(xml, "sixml:Disclaimer"))
			m_Disclaimer = xmlGetChild(xml, "sixml:Disclaimer").getTextContent();
		if(xmlHasChild(xml, "sixml:PrintData"))
			m_PrintData = new PrintData(xmlGetChild(xml, "sixml:PrintData"));
		if(xmlHasChild(xml, "sixml:TransactionInformation"))
			m_TransactionInformation = new TransactionInformation(xmlGetChild(xml, "sixml:TransactionInformation"));
		if(xmlHasChild(xml, "sixml:CardData"))
			m_CardData = new CardData(xmlGetChild(xml, "sixml:CardData"));
	}

	@Override
	public XmlNode toXmlNode()
	{
		// The root element has the same name as in the Funding reply, so only the FunctionGroup
		// and Function attributes tell the reply types apart.
		XmlNode xml = new XmlNode("sixml:Response");
		xmlSetAttribute(xml, "xmlns:sixml", "http://www.six-payment-services.com/");
		if(m_FunctionGroup != null)
			xmlSetAttribute(xml, "FunctionGroup", m_FunctionGroup);
		if(m_Function != null)
			xmlSetAttribute(xml, "Function", m_Function);
		if(m_SequenceNumber != null)
			xmlSetAttribute(xml, "SequenceNumber", m_SequenceNumber.toString());
		if(m_ResultCode != null)
			xmlSetAttribute(xml, "ResultCode", m_ResultCode.toString());
		if(m_TimeStamp != null)
			xmlSetAttribute(xml, "TimeStamp", m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));
		// Written order is Amount, AmountSaldo, Disclaimer, PrintData, TransactionInformation,
		// CardData. Unlike the Funding reply, TransactionInformation comes after the amounts here.
		if(m_Amount != null)
			xmlAddChild(xml, "sixml:Amount", m_Amount);
		if(m_AmountSaldo != null)
			xmlAddChild(xml, "sixml:AmountSaldo", m_AmountSaldo);
		if(m_Disclaimer != null)
			xmlAddChild(xml, "sixml:Disclaimer", m_Disclaimer);
		if(m_PrintData != null)
			xmlAddChild(xml, "sixml:PrintData", m_PrintData);
		if(m_TransactionInformation != null)
			xmlAddChild(xml, "sixml:TransactionInformation", m_TransactionInformation);
		if(m_CardData != null)
			xmlAddChild(xml, "sixml:CardData", m_CardData);
		return xml;
	}

	@Override
	public String getFunctionGroup()
	{
		return m_FunctionGroup;
	}

	public void setFunctionGroup(String FunctionGroup)
	{
		m_FunctionGroup = FunctionGroup;
	}

	@Override
	public String getFunction()
	{
		return m_Function;
	}

	public void setFunction(String Function)
	{
		m_Function = Function;
	}

	@Override
	public Long getSequenceNumber()
	{
		return m_SequenceNumber;
	}

	public void setSequenceNumber(Long SequenceNumber)
	{
		m_SequenceNumber = SequenceNumber;
	}

	@Override
	public Long getResultCode()
	{
		return m_ResultCode;
	}

	public void setResultCode(Long ResultCode)
	{
		m_ResultCode = ResultCode;
	}

	public TimeDate getTimeStamp()
	{
		return m_TimeStamp;
	}

	public void setTimeStamp(TimeDate TimeStamp)
	{
		m_TimeStamp = TimeStamp;
	}

	public Amount getAmount()
	{
		return m_Amount;
	}

	/**
	 * Stores the reference as given, without copying; passing null removes the element from later
	 * output.
	 */
	public void setAmount(Amount Amount)
	{
		m_Amount = Amount;
	}

	public AmountSaldo getAmountSaldo()
	{
		return m_AmountSaldo;
	}

	public void setAmountSaldo(AmountSaldo AmountSaldo)
	{
		m_AmountSaldo = AmountSaldo;
	}

	public String getDisclaimer()
	{
		return m_Disclaimer;
	}

	public void setDisclaimer(String Disclaimer)
	{
		m_Disclaimer = Disclaimer;
	}

	public PrintData getPrintData()
	{
		return m_PrintData;
	}

	public void setPrintData(PrintData PrintData)
	{
		m_PrintData = PrintData;
	}

	public TransactionInformation getTransactionInformation()
	{
		return m_TransactionInformation;
	}

	public void setTransactionInformation(TransactionInformation TransactionInformation)
	{
		m_TransactionInformation = TransactionInformation;
	}

	public CardData getCardData()
	{
		return m_CardData;
	}

	public void setCardData(CardData CardData)
	{
		m_CardData = CardData;
	}

	/**
	 * Null means absent: each field is read only when its source attribute or element exists, and
	 * written only when non-null.
	 */
	private String m_FunctionGroup = null;
	private String m_Function = null;
	private Long m_SequenceNumber = null;
	private Long m_ResultCode = null;
	private TimeDate m_TimeStamp = null;
	private Amount m_Amount = null;
	private AmountSaldo m_AmountSaldo = null;
	private String m_Disclaimer = null;
	private PrintData m_PrintData = null;
	private TransactionInformation m_TransactionInformation = null;
	private CardData m_CardData = null;
}

/*
 * Holds the terminal's reply to a FinTransaction Funding request and converts it to and from an
 * XmlNode tree. A message is built empty with its two routing names preset, as a copy of another,
 * or by reading attributes and named child elements from a parsed node. toXmlNode writes the same
 * fields back out, skipping any that are null. Header values live as attributes of the root
 * element. Amounts, card, print and customer data are nested elements whose parsing and writing
 * are left to their own classes.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_Funding extends SixmlMessage
{
	/**
	 * Presets the routing names so a freshly built reply serializes as a Funding response before
	 * any other field is set.
	 */
	public Response_Funding()
	{
		setFunctionGroup("FinTransaction");
		setFunction("Funding");
	}

	/**
	 * Each nested object is rebuilt through its own copy constructor, so replacing or editing the
	 * copy's amounts or card data does not reach the source; the strings, Long values and the
	 * TimeDate are shared by reference.
	 */
	public Response_Funding(Response_Funding other)
	{
		super(other);
		
		m_FunctionGroup = other.m_FunctionGroup;
		m_Function = other.m_Function;
		m_SequenceNumber = other.m_SequenceNumber;
		m_ResultCode = other.m_ResultCode;
		m_TimeStamp = other.m_TimeStamp;
		m_TransactionInformation = other.m_TransactionInformation != null ? new TransactionInformation(other.m_TransactionInformation) : null;
		m_Amount = other.m_Amount != null ? new Amount(other.m_Amount) : null;
		m_AmountDue = other.m_AmountDue != null ? new AmountDue(other.m_AmountDue) : null;
		m_AmountDcc = other.m_AmountDcc != null ? new AmountDcc(other.m_AmountDcc) : null;
		m_AmountSaldo = other.m_AmountSaldo != null ? new AmountSaldo(other.m_AmountSaldo) : null;
		m_DccDisclaimer = other.m_DccDisclaimer;
		m_Disclaimer = other.m_Disclaimer;
		m_CardData = other.m_CardData != null ? new CardData(other.m_CardData) : null;
		m_PrintData = other.m_PrintData != null ? new PrintData(other.m_PrintData) : null;
		m_CustomerData = other.m_CustomerData != null ? new CustomerData(other.m_CustomerData) : null;
	}

	/**
	 * Fills only the fields whose attribute or child is present. Unlike the no-argument
	 * constructor it does not preset FunctionGroup or Function, so a node without those attributes
	 * leaves them null.
	 */
	public Response_Funding(XmlNode xml)
	{
		if(xmlHasAttribute(xml, "FunctionGroup"))
			m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
		if(xmlHasAttribute(xml, "Function"))
			m_Function = xmlGetAttribute(xml, "Function");
		// An empty attribute maps to 0 rather than failing: SequenceNumber="" gives 0 and "42"
		// gives 42. Other non-numeric text makes Long.parseLong throw NumberFormatException out of
		// the constructor.
		if(xmlHasAttribute(xml, "SequenceNumber"))
			m_SequenceNumber = !xmlGetAttribute(xml, "SequenceNumber").isEmpty() ? Long.parseLong(xmlGetAttribute(xml, "SequenceNumber")) : 0L;
		if(xmlHasAttribute(xml, "ResultCode"))
			m_ResultCode = !xmlGetAttribute(xml, "ResultCode").isEmpty() ? Long.parseLong(xmlGetAttribute(xml, "ResultCode")) : 0L;
		if(xmlHasAttribute(xml, "TimeStamp"))
			m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(xml, "TimeStamp"));
		if(xmlHasChild(xml, "sixml:TransactionInformation"))
			m_TransactionInformation = new TransactionInformation(xmlGetChild(xml, "sixml:TransactionInformation"));
		if(xmlHasChild(xml, "sixml:Amount"))
			m_Amount = new Amount(xmlGetChild(xml, "sixml:Amount"));
		if(xmlHasChild(xml, "sixml:AmountDue"))
			m_AmountDue = new AmountDue(xmlGetChild(xml, "sixml:AmountDue"));
		if(xmlHasChild(xml, "sixml:AmountDcc"))
			m_AmountDcc = new AmountDcc(xmlGetChild(xml, "sixml:AmountDcc"));
		if(xmlHasChild(xml, "sixml:AmountSaldo"))
			m_AmountSaldo = new AmountSaldo(xmlGetChild(xml, "sixml:AmountSaldo"));
		// Both disclaimers are kept as the plain text of their elements, not as nested objects.
		if(xmlHasChild(xml, "sixml:DccDisclaimer"))
			m_DccDisclaimer = xmlGetChild(xml, "sixml:DccDisclaimer").getTextContent();
		if(xmlHasChild(xml, "sixml:Disclaimer"))
			m_Disclaimer = xmlGetChild(xml, "sixml:Disclaimer").getTextContent();
		if(xmlHasChild(xml, "sixml:CardData"))
			m_CardData = new CardData(xmlGetChild(xml, "sixml:CardData"));
		if(xmlHasChild(xml, "sixml:PrintData"))
			m_PrintData = new PrintData(xmlGetChild(xml, "sixml:PrintData"));
		if(xmlHasChild(xml, "sixml:CustomerData"))
			m_CustomerData = new CustomerData(xmlGetChild(xml, "sixml:CustomerData"));
	}

	@Override
	public XmlNode toXmlNode()
	{
		// A new node is built on every call, and the namespace declaration is always written so
		// the sixml prefix resolves even when every field is null.
		XmlNode xml = new XmlNode("sixml:Response");
		xmlSetAttribute(xml, "xmlns:sixml", "http://www.six-payment-services.com/");
		if(m_FunctionGroup != null)
			xmlSetAttribute(xml, "FunctionGroup", m_FunctionGroup);
		if(m_Function != null)
			xmlSetAttribute(xml, "Function", m_Function);
		// Long.toString is used here, so a SequenceNumber that was read from an empty attribute is
		// written back as "0", not as an empty string.
		if(m_SequenceNumber != null)
			xmlSetAttribute(xml, "SequenceNumber", m_SequenceNumber.toString());
		if(m_ResultCode != null)
			xmlSetAttribute(xml, "ResultCode", m_ResultCode.toString());
		if(m_TimeStamp != null)
			xmlSetAttribute(xml, "TimeStamp", m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));
		// Children are appended in this fixed order no matter when they were set; null ones are
		// skipped rather than written as empty elements.
		if(m_TransactionInformation != null)
			xmlAddChild(xml, "sixml:TransactionInformation", m_TransactionInformation);
		if(m_Amount != null)
			xmlAddChild(xml, "sixml:Amount", m_Amount);
		if(m_AmountDue != null)
			xmlAddChild(xml, "sixml:AmountDue", m_AmountDue);
		if(m_AmountDcc != null)
			xmlAddChild(xml, "sixml:AmountDcc", m_AmountDcc);
		if(m_AmountSaldo != null)
			xmlAddChild(xml, "sixml:AmountSaldo", m_AmountSaldo);
		if(m_DccDisclaimer != null)
			xmlAddChild(xml, "sixml:DccDisclaimer", m_DccDisclaimer);
		if(m_Disclaimer != null)
			xmlAddChild(xml, "sixml:Disclaimer", m_Disclaimer);
		if(m_CardData != null)
			xmlAddChild(xml, "sixml:CardData", m_CardData);
		if(m_PrintData != null)
			xmlAddChild(xml, "sixml:PrintData", m_PrintData);
		if(m_CustomerData != null)
			xmlAddChild(xml, "sixml:CustomerData", m_CustomerData);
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

	public TransactionInformation getTransactionInformation()
	{
		return m_TransactionInformation;
	}

	/**
	 * Setters keep the given reference without copying it, so later edits to that object show up
	 * in this message; setting null drops the element from the next toXmlNode output.
	 */
	public void setTransactionInformation(TransactionInformation TransactionInformation)
	{
		m_TransactionInformation = TransactionInformation;
	}

	public Amount getAmount()
	{
		return m_Amount;
	}

	public void setAmount(Amount Amount)
	{
		m_Amount = Amount;
	}

	public AmountDue getAmountDue()
	{
		return m_AmountDue;
	}

	public void setAmountDue(AmountDue AmountDue)
	{
		m_AmountDue = AmountDue;
	}

	public AmountDcc getAmountDcc()
	{
		return m_AmountDcc;
	}

	public void setAmountDcc(AmountDcc AmountDcc)
	{
		m_AmountDcc = AmountDcc;
	}

	public AmountSaldo getAmountSaldo()
	{
		return m_AmountSaldo;
	}

	public void setAmountSaldo(AmountSaldo AmountSaldo)
	{
		m_AmountSaldo = AmountSaldo;
	}

	public String getDccDisclaimer()
	{
		return m_DccDisclaimer;
	}

	public void setDccDisclaimer(String DccDisclaimer)
	{
		m_DccDisclaimer = DccDisclaimer;
	}

	public String getDisclaimer()
	{
		return m_Disclaimer;
	}

	public void setDisclaimer(String Disclaimer)
	{
		m_Disclaimer = Disclaimer;
	}

	public CardData getCardData()
	{
		return m_CardData;
	}

	public void setCardData(CardData CardData)
	{
		m_CardData = CardData;
	}

	public PrintData getPrintData()
	{
		return m_PrintData;
	}

	public void setPrintData(PrintData PrintData)
	{
		m_PrintData = PrintData;
	}

	public CustomerData getCustomerData()
	{
		return m_CustomerData;
	}

	public void setCustomerData(CustomerData CustomerData)
	{
		m_CustomerData = CustomerData;
	}

	/**
	 * Null means absent: a field is written only when non-null and read only when its attribute or
	 * element exists.
	 */
	private String m_FunctionGroup = null;
	private String m_Function = null;
	private Long m_SequenceNumber = null;
	private Long m_ResultCode = null;
	private TimeDate m_TimeStamp = null;
	private TransactionInformation m_TransactionInformation = null;
	private Amount m_Amount = null;
	private AmountDue m_AmountDue = null;
	private AmountDcc m_AmountDcc = null;
	private AmountSaldo m_AmountSaldo = null;
	private String m_DccDisclaimer = null;
	private String m_Disclaimer = null;
	private CardData m_CardData = null;
	private PrintData m_PrintData = null;
	private CustomerData m_CustomerData = null;
}

/*
 * Holds the fields of a card activation response and converts them to and from an XmlNode tree
 * rooted at "sixml:Response". Alongside the common scalar attributes, it carries four amount
 * structures, two disclaimer texts, and transaction, card, print and customer data as child
 * elements. The XmlNode constructor reads only the parts present, and toXmlNode emits only the
 * non-null fields. The copy constructor gives the new instance its own nested objects while
 * sharing the scalar values, and null marks an absent part throughout.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_ActivateCard extends SixmlMessage
{
	/**
	 * A new response starts with FunctionGroup "FinTransaction" and Function "ActivateCard" set
	 * through the setters; every other field stays null until set or parsed.
	 */
	public Response_ActivateCard()
	{
		super();
		
// member initializers and constructor code
// {{INIT_CONSTRUCTOR
		
		this.setFunctionGroup("FinTransaction");
		this.setFunction("ActivateCard");
//}}
}

public Response_ActivateCard(Response_ActivateCard acsource)
{
	// All eight nested parts (TransactionInformation, the four amount types, CardData, PrintData
	// and CustomerData) are rebuilt through their own copy constructors, with null staying null.
	// The Strings, Longs and the TimeDate are assigned by reference, so both objects share the
	// same TimeStamp instance.
	super(acsource);
	
// member initializers and constructor code
// {{COPY_CONSTRUCTOR
	this.m_FunctionGroup = acsource.m_FunctionGroup;
	this.m_Function = acsource.m_Function;
	this.m_SequenceNumber = acsource.m_SequenceNumber;
	this.m_ResultCode = acsource.m_ResultCode;
	this.m_TimeStamp = acsource.m_TimeStamp;
	this.m_TransactionInformation = (acsource.m_TransactionInformation != null ? new TransactionInformation(acsource.m_TransactionInformation) : null);
	this.m_Amount = (acsource.m_Amount != null ? new Amount(acsource.m_Amount) : null);
	this.m_AmountDue = (acsource.m_AmountDue != null ? new AmountDue(acsource.m_AmountDue) : null);
	this.m_AmountDcc = (acsource.m_AmountDcc != null ? new AmountDcc(acsource.m_AmountDcc) : null);
	this.m_AmountSaldo = (acsource.m_AmountSaldo != null ? new AmountSaldo(acsource.m_AmountSaldo) : null);
	this.m_DccDisclaimer = acsource.m_DccDisclaimer;
	this.m_Disclaimer = acsource.m_Disclaimer;
	this.m_CardData = (acsource.m_CardData != null ? new CardData(acsource.m_CardData) : null);
	this.m_PrintData = (acsource.m_PrintData != null ? new PrintData(acsource.m_PrintData) : null);
	this.m_CustomerData = (acsource.m_CustomerData != null ? new CustomerData(acsource.m_CustomerData) : null);
//}}
}

/**
 * The defaults from the no-argument constructor are not applied here, so FunctionGroup and
 * Function stay null unless the node carries those attributes.
 */
public Response_ActivateCard(XmlNode xmlsource)
{
	super();
	
// member initializers and constructor code
// {{XML_CONSTRUCTOR
	if ( xmlHasAttribute(xmlsource,"FunctionGroup") )
		this.m_FunctionGroup = xmlGetAttribute(xmlsource,"FunctionGroup");
	
	if ( xmlHasAttribute(xmlsource,"Function") )
		this.m_Function = xmlGetAttribute(xmlsource,"Function");
	
	// An empty attribute gives 0, "15" gives 15, and non-numeric text makes Long.parseLong throw
	// NumberFormatException out of the constructor; ResultCode below follows the same rule.
	if ( xmlHasAttribute(xmlsource,"SequenceNumber") )
		this.m_SequenceNumber = xmlGetAttribute(xmlsource,"SequenceNumber").length() > 0 ? Long.parseLong(xmlGetAttribute(xmlsource,"SequenceNumber")) : 0;
	
	if ( xmlHasAttribute(xmlsource,"ResultCode") )
		this.m_ResultCode = xmlGetAttribute(xmlsource,"ResultCode").length() > 0 ? Long.parseLong(xmlGetAttribute(xmlsource,"ResultCode")) : 0;
	
	// The pattern matches the one toXmlNode formats with, so the timestamp keeps the same textual
	// layout in both directions.
	if ( xmlHasAttribute(xmlsource,"TimeStamp") )
		this.m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ",xmlGetAttribute(xmlsource,"TimeStamp"));
	
	if ( xmlHasChild(xmlsource,"sixml:TransactionInformation") )
		this.m_TransactionInformation = new TransactionInformation(xmlGetChild(xmlsource,"sixml:TransactionInformation"));
	
	// Each amount child is handed whole to its own type's XmlNode constructor, which parses the
	// rest; a missing child leaves the field null rather than holding an empty object.
	if ( xmlHasChild(xmlsource,"sixml:Amount") )
		this.m_Amount = new Amount(xmlGetChild(xmlsource,"sixml:Amount"));
	
	if ( xmlHasChild(xmlsource,"sixml:AmountDue") )
		this.m_AmountDue = new AmountDue(xmlGetChild(xmlsource,"sixml:AmountDue"));
	
	if ( xmlHasChild(xmlsource,"sixml:AmountDcc") )
		this.m_AmountDcc = new AmountDcc(xmlGetChild(xmlsource,"sixml:AmountDcc"));
	
	if ( xmlHasChild(xmlsource,"sixml:AmountSaldo") )
		this.m_AmountSaldo = new AmountSaldo(xmlGetChild(xmlsource,"sixml:AmountSaldo"));
	
	// DccDisclaimer and Disclaimer come from two separate child elements and are stored as plain
	// text, each independently present or null.
	if ( xmlHasChild(xmlsource,"sixml:DccDisclaimer") )
		this.m_DccDisclaimer = xmlGetChild(xmlsource,"sixml:DccDisclaimer").getTextContent();
	
	if ( xmlHasChild(xmlsource,"sixml:Disclaimer") )
		this.m_Disclaimer = xmlGetChild(xmlsource,"sixml:Disclaimer").getTextContent();
	
	if ( xmlHasChild(xmlsource,"sixml:CardData") )
		this.m_CardData = new CardData(xmlGetChild(xmlsource,"sixml:CardData"));
	
	if ( xmlHasChild(xmlsource,"sixml:PrintData") )
		this.m_PrintData = new PrintData(xmlGetChild(xmlsource,"sixml:PrintData"));
	
	if ( xmlHasChild(xmlsource,"sixml:CustomerData") )
		this.m_CustomerData = new CustomerData(xmlGetChild(xmlsource,"sixml:CustomerData"));
//}}
}

	/**
	 * These four getters override the SixmlMessage versions, so code holding only the base type
	 * reads the values stored here.
	 */
	@Override
	public String getFunctionGroup() { return this.m_FunctionGroup; }
	
	public void setFunctionGroup(String value) { this.m_FunctionGroup = value; }
	
	@Override
	public String getFunction() { return this.m_Function; }
	
	public void setFunction(String value) { this.m_Function = value; }
	
	@Override
	public Long getSequenceNumber() { return this.m_SequenceNumber; }
	
	public void setSequenceNumber(Long value) { this.m_SequenceNumber = value; }
	
	@Override
	public Long getResultCode() { return this.m_ResultCode; }
	
	public void setResultCode(Long value) { this.m_ResultCode = value; }
	
	public TimeDate getTimeStamp() { return this.m_TimeStamp; }
	
	public void setTimeStamp(TimeDate value) { this.m_TimeStamp = value; }
	
	public TransactionInformation getTransactionInformation() { return this.m_TransactionInformation; }
	
	public void setTransactionInformation(TransactionInformation value) { this.m_TransactionInformation = value; }
	
	/**
	 * Getters return the stored reference, not a copy, so a caller holding the returned object
	 * sees the same instance that toXmlNode later writes.
	 */
	public Amount getAmount() { return this.m_Amount; }
	
	public void setAmount(Amount value) { this.m_Amount = value; }
	
	public AmountDue getAmountDue() { return this.m_AmountDue; }
	
	public void setAmountDue(AmountDue value) { this.m_AmountDue = value; }
	
	public AmountDcc getAmountDcc() { return this.m_AmountDcc; }
	
	public void setAmountDcc(AmountDcc value) { this.m_AmountDcc = value; }
	
	public AmountSaldo getAmountSaldo() { return this.m_AmountSaldo; }
	
	public void setAmountSaldo(AmountSaldo value) { this.m_AmountSaldo = value; }
	
	public String getDccDisclaimer() { return this.m_DccDisclaimer; }
	
	public void setDccDisclaimer(String value) { this.m_DccDisclaimer = value; }
	
	public String getDisclaimer() { return this.m_Disclaimer; }
	
	public void setDisclaimer(String value) { this.m_Disclaimer = value; }
	
	public CardData getCardData() { return this.m_CardData; }
	
	public void setCardData(CardData value) { this.m_CardData = value; }
	
	public PrintData getPrintData() { return this.m_PrintData; }
	
	public void setPrintData(PrintData value) { this.m_PrintData = value; }
	
	public CustomerData getCustomerData() { return this.m_CustomerData; }
	
	public void setCustomerData(CustomerData value) { this.m_CustomerData = value; }
	


	/* 
	Declaration of member fields (attributes)
	{{DCL_ATTRIBUTES
	*/
	private String m_FunctionGroup = null;
	private String m_Function = null;
	/**
	 * Boxed Longs let null mean the attribute is absent, which is kept distinct from a parsed 0.
	 */
	private Long m_SequenceNumber = null;
	private Long m_ResultCode = null;
	private TimeDate m_TimeStamp = null;
	//}}

	/* 
	Declaration of member fields (elements)
	{{DCL_ELEMENTS
	*/
	private TransactionInformation m_TransactionInformation = null;
	/**
	 * Element fields default to null, which toXmlNode treats as "omit this child element".
	 */
	private Amount m_Amount = null;
	private AmountDue m_AmountDue = null;
	private AmountDcc m_AmountDcc = null;
	private AmountSaldo m_AmountSaldo = null;
	private String m_DccDisclaimer = null;
	private String m_Disclaimer = null;
	private CardData m_CardData = null;
	private PrintData m_PrintData = null;
	private CustomerData m_CustomerData = null;
	//}}

@Override
public XmlNode toXmlNode()
{
	// A new node is built on each call, and the namespace declaration is set on it before any
	// field is written.
	XmlNode xmlRoot = new XmlNode("sixml:Response");
	xmlSetAttribute(xmlRoot,"xmlns:sixml","http://www.six-payment-services.com/");
	
// {{VectorItem_TOXML_CODE
	if ( this.m_FunctionGroup != null )
		xmlSetAttribute(xmlRoot,"FunctionGroup",this.m_FunctionGroup);
	
	if ( this.m_Function != null )
		xmlSetAttribute(xmlRoot,"Function",this.m_Function);
	
	// Only non-null fields produce attributes, and numbers are written in decimal via toString,
	// matching the Long.parseLong reading in the XmlNode constructor.
	if ( this.m_SequenceNumber != null )
		xmlSetAttribute(xmlRoot,"SequenceNumber", this.m_SequenceNumber.toString());
	
	if ( this.m_ResultCode != null )
		xmlSetAttribute(xmlRoot,"ResultCode", this.m_ResultCode.toString());
	
	if ( this.m_TimeStamp != null )
		xmlSetAttribute(xmlRoot,"TimeStamp", this.m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));
	
	if ( this.m_TransactionInformation != null )
		xmlAddChild(xmlRoot,"sixml:TransactionInformation", this.m_TransactionInformation);
	
	// Nested objects are passed to xmlAddChild whole under their element names, while the two
	// disclaimer fields further down are passed as plain strings.
	if ( this.m_Amount != null )
		xmlAddChild(xmlRoot,"sixml:Amount", this.m_Amount);
	
	if ( this.m_AmountDue != null )
		xmlAddChild(xmlRoot,"sixml:AmountDue", this.m_AmountDue);
	
	if ( this.m_AmountDcc != null )
		xmlAddChild(xmlRoot,"sixml:AmountDcc", this.m_AmountDcc);
	
	if ( this.m_AmountSaldo != null )
		xmlAddChild(xmlRoot,"sixml:AmountSaldo", this.m_AmountSaldo);
	
	if ( this.m_DccDisclaimer != null )
		xmlAddChild(xmlRoot,"sixml:DccDisclaimer", this.m_DccDisclaimer);
	
	if ( this.m_Disclaimer != null )
		xmlAddChild(xmlRoot,"sixml:Disclaimer", this.m_Disclaimer);
	
	if ( this.m_CardData != null )
		xmlAddChild(xmlRoot,"sixml:CardData", this.m_CardData);
	
	if ( this.m_PrintData != null )
		xmlAddChild(xmlRoot,"sixml:PrintData", this.m_PrintData);
	
	if ( this.m_CustomerData != null )
		xmlAddChild(xmlRoot,"sixml:CustomerData", this.m_CustomerData);
	
//}}

	return xmlRoot;
}


}

/*
 * Holds the fields of an account verification response and converts them to and from an XmlNode
 * tree rooted at "sixml:Response". The XmlNode constructor fills only the fields whose attributes
 * or child elements are present. toXmlNode writes back only the non-null fields, and the copy
 * constructor builds a second holder from an existing one. Scalar values travel as attributes on
 * the root, while nested structures and free text travel as child elements; null marks an absent
 * part in both directions.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_AccountVerification extends SixmlMessage
{
	/**
	 * Sets FunctionGroup to "NonFinTransaction" and Function to "AccountVerification" through the
	 * setters, so a newly built response already carries its identifying attributes; every other
	 * field stays null until set.
	 */
	public Response_AccountVerification()
	{
		super();
		
// member initializers and constructor code
// {{INIT_CONSTRUCTOR
		
		this.setFunctionGroup("NonFinTransaction");
		this.setFunction("AccountVerification");
//}}
}

public Response_AccountVerification(Response_AccountVerification acsource)
{
	// Strings, Longs and the TimeDate are assigned by reference, so both objects share the same
	// TimeStamp instance; TransactionInformation, PrintData, CardData and CustomerData are rebuilt
	// through their own copy constructors, and a null part in the source stays null.
	super(acsource);
	
// member initializers and constructor code
// {{COPY_CONSTRUCTOR
	this.m_FunctionGroup = acsource.m_FunctionGroup;
	this.m_Function = acsource.m_Function;
	this.m_SequenceNumber = acsource.m_SequenceNumber;
	this.m_ResultCode = acsource.m_ResultCode;
	this.m_TimeStamp = acsource.m_TimeStamp;
	this.m_TransactionInformation = (acsource.m_TransactionInformation != null ? new TransactionInformation(acsource.m_TransactionInformation) : null);
	this.m_Disclaimer = acsource.m_Disclaimer;
	this.m_PrintData = (acsource.m_PrintData != null ? new PrintData(acsource.m_PrintData) : null);
	this.m_CardData = (acsource.m_CardData != null ? new CardData(acsource.m_CardData) : null);
	this.m_CustomerData = (acsource.m_CustomerData != null ? new CustomerData(acsource.m_CustomerData) : null);
	this.m_Language = acsource.m_Language;
//}}
}

/**
 * The defaults from the no-argument constructor are not applied here, so FunctionGroup and
 * Function stay null unless the node carries those attributes.
 */
public Response_AccountVerification(XmlNode xmlsource)
{
	super();
	
// member initializers and constructor code
// {{XML_CONSTRUCTOR
	if ( xmlHasAttribute(xmlsource,"FunctionGroup") )
		this.m_FunctionGroup = xmlGetAttribute(xmlsource,"FunctionGroup");
	
	if ( xmlHasAttribute(xmlsource,"Function") )
		this.m_Function = xmlGetAttribute(xmlsource,"Function");
	
	// An empty attribute yields 0 rather than null, so SequenceNumber="" and SequenceNumber="0"
	// both read back as 0, while "42" gives 42; text that is not a decimal long makes
	// Long.parseLong throw NumberFormatException out of the constructor. ResultCode below follows
	// the same rule.
	if ( xmlHasAttribute(xmlsource,"SequenceNumber") )
		this.m_SequenceNumber = xmlGetAttribute(xmlsource,"SequenceNumber").length() > 0 ? Long.parseLong(xmlGetAttribute(xmlsource,"SequenceNumber")) : 0;
	
	if ( xmlHasAttribute(xmlsource,"ResultCode") )
		this.m_ResultCode = xmlGetAttribute(xmlsource,"ResultCode").length() > 0 ? Long.parseLong(xmlGetAttribute(xmlsource,"ResultCode")) : 0;
	
	// Parses with the same "yyyyMMdd'T'HHmmssZ" pattern that toXmlNode formats with, so a
	// timestamp read here is written back in the same layout.
	if ( xmlHasAttribute(xmlsource,"TimeStamp") )
		this.m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ",xmlGetAttribute(xmlsource,"TimeStamp"));
	
	if ( xmlHasChild(xmlsource,"sixml:TransactionInformation") )
		this.m_TransactionInformation = new TransactionInformation(xmlGetChild(xmlsource,"sixml:TransactionInformation"));
	
	// Disclaimer and Language are kept as the raw text content of their child elements rather than
	// parsed into objects.
	if ( xmlHasChild(xmlsource,"sixml:Disclaimer") )
		this.m_Disclaimer = xmlGetChild(xmlsource,"sixml:Disclaimer").getTextContent();
	
	if ( xmlHasChild(xmlsource,"sixml:PrintData") )
		this.m_PrintData = new PrintData(xmlGetChild(xmlsource,"sixml:PrintData"));
	
	if ( xmlHasChild(xmlsource,"sixml:CardData") )
		this.m_CardData = new CardData(xmlGetChild(xmlsource,"sixml:CardData"));
	
	if ( xmlHasChild(xmlsource,"sixml:CustomerData") )
		this.m_CustomerData = new CustomerData(xmlGetChild(xmlsource,"sixml:CustomerData"));
	
	if ( xmlHasChild(xmlsource,"sixml:Language") )
		this.m_Language = xmlGetChild(xmlsource,"sixml:Language").getTextContent();
//}}
}

	/**
	 * These four getters override the SixmlMessage versions, so code holding only the base type
	 * reads the values stored in this class's own fields.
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
	
	public String getDisclaimer() { return this.m_Disclaimer; }
	
	public void setDisclaimer(String value) { this.m_Disclaimer = value; }
	
	public PrintData getPrintData() { return this.m_PrintData; }
	
	public void setPrintData(PrintData value) { this.m_PrintData = value; }
	
	public CardData getCardData() { return this.m_CardData; }
	
	public void setCardData(CardData value) { this.m_CardData = value; }
	
	public CustomerData getCustomerData() { return this.m_CustomerData; }
	
	public void setCustomerData(CustomerData value) { this.m_CustomerData = value; }
	
	public String getLanguage() { return this.m_Language; }
	
	public void setLanguage(String value) { this.m_Language = value; }
	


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
	private String m_Disclaimer = null;
	private PrintData m_PrintData = null;
	private CardData m_CardData = null;
	private CustomerData m_CustomerData = null;
	private String m_Language = null;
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
	
	// Only non-null fields produce output, so an attribute missing from the parsed node stays
	// missing when written out again; numbers are written in decimal via toString.
	if ( this.m_SequenceNumber != null )
		xmlSetAttribute(xmlRoot,"SequenceNumber", this.m_SequenceNumber.toString());
	
	if ( this.m_ResultCode != null )
		xmlSetAttribute(xmlRoot,"ResultCode", this.m_ResultCode.toString());
	
	if ( this.m_TimeStamp != null )
		xmlSetAttribute(xmlRoot,"TimeStamp", this.m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));
	
	if ( this.m_TransactionInformation != null )
		xmlAddChild(xmlRoot,"sixml:TransactionInformation", this.m_TransactionInformation);
	
	if ( this.m_Disclaimer != null )
		xmlAddChild(xmlRoot,"sixml:Disclaimer", this.m_Disclaimer);
	
	if ( this.m_PrintData != null )
		xmlAddChild(xmlRoot,"sixml:PrintData", this.m_PrintData);
	
	if ( this.m_CardData != null )
		xmlAddChild(xmlRoot,"sixml:CardData", this.m_CardData);
	
	if ( this.m_CustomerData != null )
		xmlAddChild(xmlRoot,"sixml:CustomerData", this.m_CustomerData);
	
	if ( this.m_Language != null )
		xmlAddChild(xmlRoot,"sixml:Language", this.m_Language);
	
//}}

	return xmlRoot;
}


}

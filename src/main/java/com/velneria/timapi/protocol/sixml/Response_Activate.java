/*
 * Holds the fields of an activation response and converts them to and from an XmlNode tree rooted
 * at "sixml:Response", using the same attribute-and-element layout as the other response holders.
 * Besides the common scalar attributes it carries print data and an ActSeqCounter number, both as
 * child elements. Parsing leaves missing parts null, and toXmlNode skips null fields.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_Activate extends SixmlMessage
{
	/**
	 * A new response starts with FunctionGroup "Admin" and Function "Activate"; the XmlNode
	 * constructor below does not apply these defaults.
	 */
	public Response_Activate()
	{
		super();
		
// member initializers and constructor code
// {{INIT_CONSTRUCTOR
		
		this.setFunctionGroup("Admin");
		this.setFunction("Activate");
//}}
}

public Response_Activate(Response_Activate acsource)
{
	// The scalar values, including ActSeqCounter and the TimeDate, are assigned by reference,
	// while PrintData is rebuilt through its copy constructor so the copy holds its own PrintData
	// object.
	super(acsource);
	
// member initializers and constructor code
// {{COPY_CONSTRUCTOR
	this.m_FunctionGroup = acsource.m_FunctionGroup;
	this.m_Function = acsource.m_Function;
	this.m_SequenceNumber = acsource.m_SequenceNumber;
	this.m_ResultCode = acsource.m_ResultCode;
	this.m_TimeStamp = acsource.m_TimeStamp;
	this.m_PrintData = (acsource.m_PrintData != null ? new PrintData(acsource.m_PrintData) : null);
	this.m_ActSeqCounter = acsource.m_ActSeqCounter;
//}}
}

public Response_Activate(XmlNode xmlsource)
{
	super();
	
// member initializers and constructor code
// {{XML_CONSTRUCTOR
	if ( xmlHasAttribute(xmlsource,"FunctionGroup") )
		this.m_FunctionGroup = xmlGetAttribute(xmlsource,"FunctionGroup");
	
	if ( xmlHasAttribute(xmlsource,"Function") )
		this.m_Function = xmlGetAttribute(xmlsource,"Function");
	
	// Empty attribute text gives 0 instead of null; non-numeric text makes Long.parseLong throw
	// NumberFormatException. ResultCode below follows the same rule.
	if ( xmlHasAttribute(xmlsource,"SequenceNumber") )
		this.m_SequenceNumber = xmlGetAttribute(xmlsource,"SequenceNumber").length() > 0 ? Long.parseLong(xmlGetAttribute(xmlsource,"SequenceNumber")) : 0;
	
	if ( xmlHasAttribute(xmlsource,"ResultCode") )
		this.m_ResultCode = xmlGetAttribute(xmlsource,"ResultCode").length() > 0 ? Long.parseLong(xmlGetAttribute(xmlsource,"ResultCode")) : 0;
	
	if ( xmlHasAttribute(xmlsource,"TimeStamp") )
		this.m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ",xmlGetAttribute(xmlsource,"TimeStamp"));
	
	if ( xmlHasChild(xmlsource,"sixml:PrintData") )
		this.m_PrintData = new PrintData(xmlGetChild(xmlsource,"sixml:PrintData"));
	
	// Unlike the attributes, ActSeqCounter is read from the child element's text content; an empty
	// element gives 0 and a text of "7" gives 7.
	if ( xmlHasChild(xmlsource,"sixml:ActSeqCounter") )
		this.m_ActSeqCounter = xmlGetChild(xmlsource,"sixml:ActSeqCounter").getTextContent().length() > 0 ? Long.parseLong(xmlGetChild(xmlsource,"sixml:ActSeqCounter").getTextContent()) : 0;
//}}
}

	@Override
	public String getFunctionGroup() { return this.m_FunctionGroup; }
	
	public void setFunctionGroup(String value) { this.m_FunctionGroup = value; }
	
	@Override
	public String getFunction() { return this.m_Function; }
	
	public void setFunction(String value) { this.m_Function = value; }
	
	/**
	 * Overrides the base getter so callers using the SixmlMessage type see this class's own field.
	 */
	@Override
	public Long getSequenceNumber() { return this.m_SequenceNumber; }
	
	public void setSequenceNumber(Long value) { this.m_SequenceNumber = value; }
	
	@Override
	public Long getResultCode() { return this.m_ResultCode; }
	
	public void setResultCode(Long value) { this.m_ResultCode = value; }
	
	public TimeDate getTimeStamp() { return this.m_TimeStamp; }
	
	public void setTimeStamp(TimeDate value) { this.m_TimeStamp = value; }
	
	public PrintData getPrintData() { return this.m_PrintData; }
	
	public void setPrintData(PrintData value) { this.m_PrintData = value; }
	
	public Long getActSeqCounter() { return this.m_ActSeqCounter; }
	
	public void setActSeqCounter(Long value) { this.m_ActSeqCounter = value; }
	


	/* 
	Declaration of member fields (attributes)
	{{DCL_ATTRIBUTES
	*/
	private String m_FunctionGroup = null;
	private String m_Function = null;
	private Long m_SequenceNumber = null;
	private Long m_ResultCode = null;
	private TimeDate m_TimeStamp = null;
	//}}

	/* 
	Declaration of member fields (elements)
	{{DCL_ELEMENTS
	*/
	private PrintData m_PrintData = null;
	/**
	 * ActSeqCounter is the only element here stored as a number rather than as a nested object.
	 */
	private Long m_ActSeqCounter = null;
	//}}

@Override
public XmlNode toXmlNode()
{
	XmlNode xmlRoot = new XmlNode("sixml:Response");
	xmlSetAttribute(xmlRoot,"xmlns:sixml","http://www.six-payment-services.com/");
	
// {{VectorItem_TOXML_CODE
	if ( this.m_FunctionGroup != null )
		xmlSetAttribute(xmlRoot,"FunctionGroup",this.m_FunctionGroup);
	
	if ( this.m_Function != null )
		xmlSetAttribute(xmlRoot,"Function",this.m_Function);
	
	if ( this.m_SequenceNumber != null )
		xmlSetAttribute(xmlRoot,"SequenceNumber", this.m_SequenceNumber.toString());
	
	if ( this.m_ResultCode != null )
		xmlSetAttribute(xmlRoot,"ResultCode", this.m_ResultCode.toString());
	
	if ( this.m_TimeStamp != null )
		xmlSetAttribute(xmlRoot,"TimeStamp", this.m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));
	
	if ( this.m_PrintData != null )
		xmlAddChild(xmlRoot,"sixml:PrintData", this.m_PrintData);
	
	// Written as the decimal text of a child element, matching how the XmlNode constructor parses
	// it back.
	if ( this.m_ActSeqCounter != null )
		xmlAddChild(xmlRoot,"sixml:ActSeqCounter", this.m_ActSeqCounter.toString());
	
//}}

	return xmlRoot;
}


}

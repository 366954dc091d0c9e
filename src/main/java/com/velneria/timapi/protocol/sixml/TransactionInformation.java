/*
 * Holds the optional details of one transaction and converts them to and from a
 * sixml:TransactionInformation XML node. Every field starts null, meaning absent. toXmlNode writes
 * an attribute only for non-null fields, and the XmlNode constructor sets a field only when its
 * attribute is present, so an absent value stays absent across a round trip. Numbers, the
 * timestamp and the flag are turned into text on the way out and parsed back on the way in. The
 * nested SignatureInformation travels as a child element rather than an attribute, and the copy
 * constructor gives each copy its own instance of it.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class TransactionInformation extends SixmlContainer
{
	private Integer m_PosEntryMode					= null;				// [0..1] Attribute
	private String m_Cvm							= null;				// [0..1] Attribute
	private String m_MerchantAction					= null;				// [0..1] Attribute
	private String m_AuthCode						= null;				// [0..1] Attribute
	private TimeDate m_TimeStamp					= null;				// [0..1] Attribute
	private Long m_TransRef							= null;				// [0..1] Attribute  
	private Long m_TransSeq							= null;				// [0..1] Attribute  
	private Long m_AcqId							= null;				// [0..1] Attribute  
	private String m_TrmTransRef					= null;				// [0..1] Attribute  
	private String m_AcqTransRef					= null;				// [0..1] Attribute  
	private Long m_EcrSeqCounter					= null;				// [0..1] Attribute
	private SignatureInformation m_SignatureInformation = null; 		// [0..1] SixmlElement  
	
	private String m_Cardholder					 	= null;				// [0..1] Attribute  
	private String m_ClientIdentifier			 	= null;				// [0..1] Attribute  
	private String m_AccountNumber			 		= null;				// [0..1] Attribute  
	private Long m_PersonOid					 	= null;				// [0..1] Attribute  
	private String m_CardId					 		= null;				// [0..1] Attribute  
	private Boolean m_NGVUsedFlag					= null;				// [0..1] Attribute  

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:TransactionInformation");
		
		// Each null check keeps an unset field out of the XML entirely instead of writing an empty
		// attribute, which the XmlNode constructor would read back as 0 for the numeric fields.
		if (m_PosEntryMode != null) xmlSetAttribute(node, "PosEntryMode", m_PosEntryMode.toString());
		if (m_Cvm != null) xmlSetAttribute(node, "Cvm", m_Cvm);
		if (m_MerchantAction != null) xmlSetAttribute(node, "MerchantAction", m_MerchantAction);
		if (m_AuthCode != null) xmlSetAttribute(node, "AuthCode", m_AuthCode);
		// The XmlNode constructor parses with the same pattern, yyyyMMdd'T'HHmmssZ, so a value
		// written here reads back there; changing one pattern without the other breaks that round
		// trip.
		if (m_TimeStamp != null) xmlSetAttribute(node, "TimeStamp", m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));
		if (m_TransRef != null) xmlSetAttribute(node, "TransRef", m_TransRef.toString());
		if (m_TransSeq != null) xmlSetAttribute(node, "TransSeq", m_TransSeq.toString());
		if (m_AcqId != null) xmlSetAttribute(node, "AcqId", m_AcqId.toString());
		if (m_TrmTransRef != null) xmlSetAttribute(node, "TrmTransRef", m_TrmTransRef);
		if (m_AcqTransRef != null) xmlSetAttribute(node, "AcqTransRef", m_AcqTransRef);
		if (m_EcrSeqCounter != null) xmlSetAttribute(node, "EcrSeqCounter", m_EcrSeqCounter.toString());
		if (m_SignatureInformation != null) xmlAddChild(node,"sixml:SignatureInformation", m_SignatureInformation);
		
		if (m_Cardholder != null) xmlSetAttribute(node, "Cardholder", m_Cardholder);
		if (m_ClientIdentifier != null) xmlSetAttribute(node, "ClientIdentifier", m_ClientIdentifier);
		if (m_AccountNumber != null) xmlSetAttribute(node, "AccountNumber", m_AccountNumber);
		if (m_PersonOid != null) xmlSetAttribute(node, "PersonOid", m_PersonOid.toString());
		if (m_CardId != null) xmlSetAttribute(node, "CardId", m_CardId);
		// Encoded as 1 or 0 because the XmlNode constructor treats only the exact text 1 as true.
		if (m_NGVUsedFlag != null) xmlSetAttribute(node, "NGVUsedFlag", m_NGVUsedFlag ? "1" : "0");

		return node;
	}

	public TransactionInformation()
	{
	}
	
	/**
	 * Scalar fields are assigned directly, so the copy refers to the same Integer, Long, String
	 * and TimeDate objects as the source. Only SignatureInformation is rebuilt through its own
	 * copy constructor, so the two instances hold different SignatureInformation objects.
	 */
	public TransactionInformation(TransactionInformation ti)
	{
		super(ti);
		
		m_PosEntryMode = ti.m_PosEntryMode;
		m_Cvm = ti.m_Cvm;
		m_MerchantAction = ti.m_MerchantAction;
		m_AuthCode = ti.m_AuthCode;
		m_TimeStamp = ti.m_TimeStamp;
		m_TransRef = ti.m_TransRef;
		m_TransSeq = ti.m_TransSeq;
		m_AcqId = ti.m_AcqId;
		m_TrmTransRef = ti.m_TrmTransRef;
		m_AcqTransRef = ti.m_AcqTransRef;
		m_EcrSeqCounter = ti.m_EcrSeqCounter;
		m_SignatureInformation = ti.m_SignatureInformation != null ? new SignatureInformation(ti.m_SignatureInformation) : null;
		
		m_Cardholder = ti.m_Cardholder;
		m_ClientIdentifier = ti.m_ClientIdentifier;
		m_AccountNumber = ti.m_AccountNumber;
		m_PersonOid = ti.m_PersonOid;
		m_CardId = ti.m_CardId;
		m_NGVUsedFlag = ti.m_NGVUsedFlag;
	}
	
	/**
	 * Reads each attribute only if it is present, so missing attributes leave their fields null.
	 * Numeric attributes that are present but empty become 0 rather than null. Text that is not a
	 * number makes parseInt or parseLong throw NumberFormatException, which aborts construction.
	 */
	public TransactionInformation(XmlNode node)
	{
		// Example: PosEntryMode="05" gives 5, which toXmlNode writes back as "5". PosEntryMode=""
		// gives 0, which is written back as "0" and not as an empty attribute.
		if (xmlHasAttribute(node, "PosEntryMode")) m_PosEntryMode = !xmlGetAttribute(node, "PosEntryMode").isEmpty() ? Integer.parseInt(xmlGetAttribute(node, "PosEntryMode")) : 0;
		if (xmlHasAttribute(node, "Cvm")) m_Cvm = xmlGetAttribute(node, "Cvm");
		if (xmlHasAttribute(node, "MerchantAction")) m_MerchantAction = xmlGetAttribute(node, "MerchantAction");
		if (xmlHasAttribute(node, "AuthCode")) m_AuthCode = xmlGetAttribute(node, "AuthCode");
		if (xmlHasAttribute(node, "TimeStamp")) m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(node, "TimeStamp"));
		if (xmlHasAttribute(node, "TransRef")) m_TransRef = !xmlGetAttribute(node, "TransRef").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "TransRef")) : 0;
		if (xmlHasAttribute(node, "TransSeq")) m_TransSeq = !xmlGetAttribute(node, "TransSeq").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "TransSeq")) : 0;
		if (xmlHasAttribute(node, "AcqId")) m_AcqId = !xmlGetAttribute(node, "AcqId").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "AcqId")) : 0;
		if (xmlHasAttribute(node, "TrmTransRef")) m_TrmTransRef = xmlGetAttribute(node, "TrmTransRef");
		if (xmlHasAttribute(node, "AcqTransRef")) m_AcqTransRef = xmlGetAttribute(node, "AcqTransRef");
		if (xmlHasAttribute(node, "EcrSeqCounter")) m_EcrSeqCounter = !xmlGetAttribute(node, "EcrSeqCounter").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "EcrSeqCounter")) : 0;
		// The child is looked up by the prefixed name sixml:SignatureInformation, the same name
		// toXmlNode uses when adding it.
		if (xmlHasChild(node, "sixml:SignatureInformation")) m_SignatureInformation = new SignatureInformation(xmlGetChild(node, "sixml:SignatureInformation"));
		
		if (xmlHasAttribute(node, "Cardholder")) m_Cardholder = xmlGetAttribute(node, "Cardholder");
		if (xmlHasAttribute(node, "ClientIdentifier")) m_ClientIdentifier = xmlGetAttribute(node, "ClientIdentifier");
		if (xmlHasAttribute(node, "AccountNumber")) m_AccountNumber = xmlGetAttribute(node, "AccountNumber");
		if (xmlHasAttribute(node, "PersonOid")) m_PersonOid = !xmlGetAttribute(node, "PersonOid").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "PersonOid")) : 0;
		if (xmlHasAttribute(node, "CardId")) m_CardId = xmlGetAttribute(node, "CardId");
		// Any value other than exactly 1, including 0, an empty string or true, yields false
		// rather than null.
		if (xmlHasAttribute(node, "NGVUsedFlag")) m_NGVUsedFlag = xmlGetAttribute(node, "NGVUsedFlag").equals("1");
	}

	// getters and setters
	public Integer getPosEntryMode() { return m_PosEntryMode; }
	/**
	 * Setters store the value as given, without checks; passing null drops the matching attribute
	 * from the next toXmlNode output.
	 */
	public void setPosEntryMode(Integer value) { this.m_PosEntryMode = value; }
	public String getCvm() { return m_Cvm; }
	public void setCvm(String value) { this.m_Cvm = value; }
	public String getMerchantAction() { return m_MerchantAction; }
	public void setMerchantAction(String value) { this.m_MerchantAction = value; }
	public String getAuthCode() { return m_AuthCode; }
	public void setAuthCode(String value) { this.m_AuthCode = value; }
	public TimeDate getTimeStamp() { return m_TimeStamp; }
	public void setTimeStamp(TimeDate value) { this.m_TimeStamp = value; }
	public Long getTransRef() { return m_TransRef; }
	public void setTransRef(Long value) { this.m_TransRef = value; }
	public Long getTransSeq() { return m_TransSeq; }
	public void setTransSeq(Long value) { this.m_TransSeq = value; }
	public Long getAcqId() { return m_AcqId; }
	public void setAcqId(Long value) { this.m_AcqId = value; }
	public String getTrmTransRef() { return m_TrmTransRef; }
	public void setTrmTransRef(String value) { this.m_TrmTransRef = value; }
	public String getAcqTransRef() { return m_AcqTransRef; }
	public void setAcqTransRef(String value) { this.m_AcqTransRef = value; }
	public Long getEcrSeqCounter() { return m_EcrSeqCounter; }
	public void setEcrSeqCounter(Long value) { this.m_EcrSeqCounter = value; }
	
	public SignatureInformation getSignatureInformation() { return m_SignatureInformation; }
	/**
	 * Stores the reference passed in rather than copying it, so later changes to that object
	 * appear in this instance's XML.
	 */
	public void setSignatureInformation(SignatureInformation value) { this.m_SignatureInformation = value; }

	public String getCardholder() { return m_Cardholder; }
	public void setCardholder(String value) { this.m_Cardholder = value; }
	public String getClientIdentifier() { return m_ClientIdentifier; }
	public void setClientIdentifier(String value) { this.m_ClientIdentifier = value; }
	public String getAccountNumber() { return m_AccountNumber; }
	public void setAccountNumber(String value) { this.m_AccountNumber = value; }
	public Long getPersonOid() { return m_PersonOid; }
	public void setPersonOid(Long value) { this.m_PersonOid = value; }
	public String getCardId() { return m_CardId; }
	public void setCardId(String value) { this.m_CardId = value; }
	public Boolean getNGVUsedFlag() { return m_NGVUsedFlag; }
	public void setNGVUsedFlag(Boolean value) { this.m_NGVUsedFlag = value; }
}

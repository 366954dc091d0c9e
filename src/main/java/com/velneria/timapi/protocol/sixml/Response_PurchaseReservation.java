/*
 * Holds the reply to a purchase reservation financial transaction as a plain message object that
 * can be built three ways and written back to XML. The default constructor fills only the function
 * group and function names, the copy constructor clones another instance, and the XML constructor
 * reads attributes and child elements from a parsed node. Every field starts null, and null means
 * absent: toXmlNode emits an attribute or child only for non-null fields, so what a caller set or
 * what was parsed decides the shape of the output. The four getters marked @Override let the
 * SixmlMessage base class read the routing and result values.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.TimeDate;

/** PurchaseReservation
 * 
 * 
 */
public class Response_PurchaseReservation extends com.velneria.timapi.protocol.SixmlMessage
{

   // Default Constructor
   public Response_PurchaseReservation()
   {
      // Only these two identifiers are preset. Sequence number, result code and every payload
      // field stay null until set, so a freshly built instance serializes to a root element
      // carrying just the namespace, FunctionGroup and Function attributes.
      setFunctionGroup("FinTransaction");
      setFunction("PurchaseReservation");
   }

   // Copy Constructor
   public Response_PurchaseReservation(Response_PurchaseReservation other)
   {
      // super(other) copies whatever state SixmlMessage keeps, then each field here is taken over.
      // Strings and Long values are immutable and shared as they are. The TimeDate reference is
      // also assigned directly, so both messages point at the same TimeDate object. Nested sixml
      // objects are rebuilt through their own copy constructors, and a null source stays null
      // instead of raising NullPointerException.
      super(other);
      this.m_FunctionGroup = other.m_FunctionGroup;
      this.m_Function = other.m_Function;
      this.m_SequenceNumber = other.m_SequenceNumber;
      this.m_ResultCode = other.m_ResultCode;
      this.m_TimeStamp = other.m_TimeStamp;
      this.m_Amount = other.m_Amount == null ? null : new Amount(other.m_Amount);
      this.m_AmountDcc = other.m_AmountDcc == null ? null : new AmountDcc(other.m_AmountDcc);
      this.m_AmountTip = other.m_AmountTip == null ? null : new AmountTip(other.m_AmountTip);
      this.m_AmountDue = other.m_AmountDue == null ? null : new AmountDue(other.m_AmountDue);
      this.m_TransactionInformation = other.m_TransactionInformation == null ? null : new TransactionInformation(other.m_TransactionInformation);
      this.m_DccDisclaimer = other.m_DccDisclaimer;
      this.m_Disclaimer = other.m_Disclaimer;
      this.m_CardData = other.m_CardData == null ? null : new CardData(other.m_CardData);
      this.m_PrintData = other.m_PrintData == null ? null : new PrintData(other.m_PrintData);
   }

   // XML Constructor
   public Response_PurchaseReservation(com.velneria.timapi.protocol.XmlNode xml)
   {
      // Each attribute is read only if present, so a missing one leaves its field null, and
      // toXmlNode will omit it again. Unlike the default constructor, nothing presets
      // FunctionGroup or Function here. For the numeric attributes an empty string maps to 0:
      // ResultCode="" gives 0 and ResultCode="17" gives 17. Text that is not a decimal long makes
      // Long.parseLong throw NumberFormatException out of the constructor.
      if (xmlHasAttribute(xml, "FunctionGroup"))
         m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
      if (xmlHasAttribute(xml, "Function"))
         m_Function = xmlGetAttribute(xml, "Function");
      if (xmlHasAttribute(xml, "SequenceNumber"))
         m_SequenceNumber = (xmlGetAttribute(xml, "SequenceNumber").isEmpty() ? 0L : Long.parseLong(xmlGetAttribute(xml, "SequenceNumber")));
      if (xmlHasAttribute(xml, "ResultCode"))
         m_ResultCode = (xmlGetAttribute(xml, "ResultCode").isEmpty() ? 0L : Long.parseLong(xmlGetAttribute(xml, "ResultCode")));
      // The pattern must stay identical to the one used in toXmlNode so that parsing and writing
      // agree on the text layout of the timestamp.
      if (xmlHasAttribute(xml, "TimeStamp"))
         m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(xml, "TimeStamp"));
      if (xmlHasChild(xml, "sixml:Amount"))
         m_Amount = new Amount(xmlGetChild(xml, "sixml:Amount"));
      if (xmlHasChild(xml, "sixml:AmountDcc"))
         m_AmountDcc = new AmountDcc(xmlGetChild(xml, "sixml:AmountDcc"));
      if (xmlHasChild(xml, "sixml:AmountTip"))
         m_AmountTip = new AmountTip(xmlGetChild(xml, "sixml:AmountTip"));
      if (xmlHasChild(xml, "sixml:AmountDue"))
         m_AmountDue = new AmountDue(xmlGetChild(xml, "sixml:AmountDue"));
      if (xmlHasChild(xml, "sixml:TransactionInformation"))
         m_TransactionInformation = new TransactionInformation(xmlGetChild(xml, "sixml:TransactionInformation"));
      // The two disclaimers are kept as the raw text content of their elements rather than as
      // nested objects, unlike the amount and card blocks around them.
      if (xmlHasChild(xml, "sixml:DccDisclaimer"))
         m_DccDisclaimer = xmlGetChild(xml, "sixml:DccDisclaimer").getTextContent();
      if (xmlHasChild(xml, "sixml:Disclaimer"))
         m_Disclaimer = xmlGetChild(xml, "sixml:Disclaimer").getTextContent();
      if (xmlHasChild(xml, "sixml:CardData"))
         m_CardData = new CardData(xmlGetChild(xml, "sixml:CardData"));
      if (xmlHasChild(xml, "sixml:PrintData"))
         m_PrintData = new PrintData(xmlGetChild(xml, "sixml:PrintData"));
   }

   // Getters / Setters
   @Override
   public String getFunctionGroup()
   {
      return m_FunctionGroup;
   }

   /**
    * No setter validates its input. Passing null removes the attribute or child from the next
    * toXmlNode output.
    */
   public void setFunctionGroup(String value)
   {
      m_FunctionGroup = value;
   }

   @Override
   public String getFunction()
   {
      return m_Function;
   }

   public void setFunction(String value)
   {
      m_Function = value;
   }

   /**
    * Overriding this and getResultCode lets code that works with the SixmlMessage base type read
    * the values without knowing the concrete response class. A null return means the attribute was
    * absent or never set.
    */
   @Override
   public Long getSequenceNumber()
   {
      return m_SequenceNumber;
   }

   public void setSequenceNumber(Long value)
   {
      m_SequenceNumber = value;
   }

   @Override
   public Long getResultCode()
   {
      return m_ResultCode;
   }

   public void setResultCode(Long value)
   {
      m_ResultCode = value;
   }

   public com.velneria.timapi.protocol.TimeDate getTimeStamp()
   {
      return m_TimeStamp;
   }

   public void setTimeStamp(com.velneria.timapi.protocol.TimeDate value)
   {
      m_TimeStamp = value;
   }

   public com.velneria.timapi.protocol.sixml.Amount getAmount()
   {
      return m_Amount;
   }

   public void setAmount(com.velneria.timapi.protocol.sixml.Amount value)
   {
      m_Amount = value;
   }

   public com.velneria.timapi.protocol.sixml.AmountDcc getAmountDcc()
   {
      return m_AmountDcc;
   }

   public void setAmountDcc(com.velneria.timapi.protocol.sixml.AmountDcc value)
   {
      m_AmountDcc = value;
   }

   public com.velneria.timapi.protocol.sixml.AmountTip getAmountTip()
   {
      return m_AmountTip;
   }

   public void setAmountTip(com.velneria.timapi.protocol.sixml.AmountTip value)
   {
      m_AmountTip = value;
   }

   public com.velneria.timapi.protocol.sixml.AmountDue getAmountDue()
   {
      return m_AmountDue;
   }

   public void setAmountDue(com.velneria.timapi.protocol.sixml.AmountDue value)
   {
      m_AmountDue = value;
   }

   public com.velneria.timapi.protocol.sixml.TransactionInformation getTransactionInformation()
   {
      return m_TransactionInformation;
   }

   public void setTransactionInformation(com.velneria.timapi.protocol.sixml.TransactionInformation value)
   {
      m_TransactionInformation = value;
   }

   public String getDccDisclaimer()
   {
      return m_DccDisclaimer;
   }

   public void setDccDisclaimer(String value)
   {
      m_DccDisclaimer = value;
   }

   public String getDisclaimer()
   {
      return m_Disclaimer;
   }

   public void setDisclaimer(String value)
   {
      m_Disclaimer = value;
   }

   public com.velneria.timapi.protocol.sixml.CardData getCardData()
   {
      return m_CardData;
   }

   public void setCardData(com.velneria.timapi.protocol.sixml.CardData value)
   {
      m_CardData = value;
   }

   public com.velneria.timapi.protocol.sixml.PrintData getPrintData()
   {
      return m_PrintData;
   }

   public void setPrintData(com.velneria.timapi.protocol.sixml.PrintData value)
   {
      m_PrintData = value;
   }

   // Members
   private String m_FunctionGroup = null;
   /**
    * Every field defaults to null, which doubles as the not-present marker that toXmlNode and the
    * copy constructor test for. m_FunctionGroup above follows the same rule.
    */
   private String m_Function = null;
   private Long m_SequenceNumber = null;
   private Long m_ResultCode = null;
   private com.velneria.timapi.protocol.TimeDate m_TimeStamp = null;
   private com.velneria.timapi.protocol.sixml.Amount m_Amount = null;
   private com.velneria.timapi.protocol.sixml.AmountDcc m_AmountDcc = null;
   private com.velneria.timapi.protocol.sixml.AmountTip m_AmountTip = null;
   private com.velneria.timapi.protocol.sixml.AmountDue m_AmountDue = null;
   private com.velneria.timapi.protocol.sixml.TransactionInformation m_TransactionInformation = null;
   private String m_DccDisclaimer = null;
   private String m_Disclaimer = null;
   private com.velneria.timapi.protocol.sixml.CardData m_CardData = null;
   private com.velneria.timapi.protocol.sixml.PrintData m_PrintData = null;

   // Serialization
   @Override
   public com.velneria.timapi.protocol.XmlNode toXmlNode()
   {
      // The root element is always sixml:Response, and the namespace declaration is written on
      // every call, even when all fields are null.
      com.velneria.timapi.protocol.XmlNode xml = new com.velneria.timapi.protocol.XmlNode("sixml:Response");
      xmlSetAttribute(xml, "xmlns:sixml", "http://www.six-payment-services.com/");
      if (m_FunctionGroup != null)
         xmlSetAttribute(xml, "FunctionGroup", m_FunctionGroup);
      if (m_Function != null)
         xmlSetAttribute(xml, "Function", m_Function);
      // Numbers are written with Long.toString, so a 0 that was read from an empty attribute comes
      // back out as "0", not as an empty string.
      if (m_SequenceNumber != null)
         xmlSetAttribute(xml, "SequenceNumber", m_SequenceNumber.toString());
      if (m_ResultCode != null)
         xmlSetAttribute(xml, "ResultCode", m_ResultCode.toString());
      if (m_TimeStamp != null)
         xmlSetAttribute(xml, "TimeStamp", m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));
      // Children are appended in this fixed order, Amount first and PrintData last, regardless of
      // the order in which fields were set or parsed.
      if (m_Amount != null)
         xmlAddChild(xml, "sixml:Amount", m_Amount);
      if (m_AmountDcc != null)
         xmlAddChild(xml, "sixml:AmountDcc", m_AmountDcc);
      if (m_AmountTip != null)
         xmlAddChild(xml, "sixml:AmountTip", m_AmountTip);
      if (m_AmountDue != null)
         xmlAddChild(xml, "sixml:AmountDue", m_AmountDue);
      if (m_TransactionInformation != null)
         xmlAddChild(xml, "sixml:TransactionInformation", m_TransactionInformation);
      if (m_DccDisclaimer != null)
         xmlAddChild(xml, "sixml:DccDisclaimer", m_DccDisclaimer);
      if (m_Disclaimer != null)
         xmlAddChild(xml, "sixml:Disclaimer", m_Disclaimer);
      if (m_CardData != null)
         xmlAddChild(xml, "sixml:CardData", m_CardData);
      if (m_PrintData != null)
         xmlAddChild(xml, "sixml:PrintData", m_PrintData);
      return xml;
   }
}

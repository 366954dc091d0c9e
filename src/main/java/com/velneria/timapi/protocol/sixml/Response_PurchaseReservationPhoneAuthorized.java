/*
 * Holds the reply to a phone-authorized purchase reservation and carries the same fields and the
 * same XML layout as the purchase reservation reply. Only the preset Function name differs. Data
 * enters through the default constructor, a copy of another instance, or a parsed XML node, and
 * leaves through toXmlNode as a sixml:Response element. A null field is treated as absent
 * throughout: the copy constructor keeps it null, and serialization skips it. The base class reads
 * the routing and result values through the overridden getters.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.TimeDate;

/** PurchaseReservationPhoneAuthorized
 * 
 * 
 */
public class Response_PurchaseReservationPhoneAuthorized extends com.velneria.timapi.protocol.SixmlMessage
{

   // Default Constructor
   public Response_PurchaseReservationPhoneAuthorized()
   {
      // The function name set here is the only thing that tells this reply apart from the plain
      // purchase reservation one when serialized. All other fields start null and are left out of
      // the output until assigned.
      setFunctionGroup("FinTransaction");
      setFunction("PurchaseReservationPhoneAuthorized");
   }

   // Copy Constructor
   public Response_PurchaseReservationPhoneAuthorized(Response_PurchaseReservationPhoneAuthorized other)
   {
      // After super(other) copies base-class state, strings, Long values and the TimeDate
      // reference are shared with the source. This is harmless for the immutable types, but it
      // means the TimeStamp object is common to both messages. Amount blocks, transaction
      // information, card data and print data go through their own copy constructors, and null
      // sources stay null.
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
   public Response_PurchaseReservationPhoneAuthorized(com.velneria.timapi.protocol.XmlNode xml)
   {
      // Attributes are optional: a missing one leaves its field null. FunctionGroup and Function
      // are not defaulted here, so a node lacking them yields nulls even though the default
      // constructor would preset them. An empty SequenceNumber becomes 0, and SequenceNumber="8"
      // becomes 8. Any non-numeric text throws NumberFormatException from Long.parseLong and
      // aborts construction.
      if (xmlHasAttribute(xml, "FunctionGroup"))
         m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
      if (xmlHasAttribute(xml, "Function"))
         m_Function = xmlGetAttribute(xml, "Function");
      if (xmlHasAttribute(xml, "SequenceNumber"))
         m_SequenceNumber = (xmlGetAttribute(xml, "SequenceNumber").isEmpty() ? 0L : Long.parseLong(xmlGetAttribute(xml, "SequenceNumber")));
      if (xmlHasAttribute(xml, "ResultCode"))
         m_ResultCode = (xmlGetAttribute(xml, "ResultCode").isEmpty() ? 0L : Long.parseLong(xmlGetAttribute(xml, "ResultCode")));
      // The same date-time pattern is used by toXmlNode, so the text read here and the text
      // written there share one layout. Changing one without the other would break round trips.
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
      // Disclaimers are stored as the plain text content of their child elements, not wrapped in a
      // nested type.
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
    * Setters store the value unchecked. Setting null is the way to drop an attribute or child from
    * the serialized output.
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
    * Exposed through the SixmlMessage override so generic handling can match replies by sequence
    * number. Null means it was never set or parsed.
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

   /**
    * As with the sequence number, a null result code means the attribute was missing. An empty
    * attribute gives 0 instead.
    */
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
    * Each field starts null, meaning absent. The copy constructor and toXmlNode both rely on that
    * null check, and m_FunctionGroup above works the same way.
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
      // The element name and namespace declaration are fixed and written unconditionally.
      // Everything else depends on which fields are non-null.
      com.velneria.timapi.protocol.XmlNode xml = new com.velneria.timapi.protocol.XmlNode("sixml:Response");
      xmlSetAttribute(xml, "xmlns:sixml", "http://www.six-payment-services.com/");
      if (m_FunctionGroup != null)
         xmlSetAttribute(xml, "FunctionGroup", m_FunctionGroup);
      if (m_Function != null)
         xmlSetAttribute(xml, "Function", m_Function);
      // Long.toString turns a parsed empty attribute, stored as 0, into "0" on output, so empty
      // and zero are not distinguished after a round trip.
      if (m_SequenceNumber != null)
         xmlSetAttribute(xml, "SequenceNumber", m_SequenceNumber.toString());
      if (m_ResultCode != null)
         xmlSetAttribute(xml, "ResultCode", m_ResultCode.toString());
      if (m_TimeStamp != null)
         xmlSetAttribute(xml, "TimeStamp", m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));
      // Child elements are always emitted in this order, from Amount to PrintData, independent of
      // how the object was filled.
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

/*
 * Holds the reply to a card command dialog, carrying the routing attributes plus one optional
 * CommandResponseList child. Instances come from the default constructor, which presets the Dialog
 * group and function name, from a copy of another reply, or from a parsed XML node. toXmlNode
 * turns them back into a sixml:Response element, writing only the fields that are non-null.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.TimeDate;

/** SendCardCommand
 * Function to send terminal commands to an inserted Smart card and get the card
 commands responses
 */
public class Response_SendCardCommand extends com.velneria.timapi.protocol.SixmlMessage
{

   // Default Constructor
   public Response_SendCardCommand()
   {
      setFunctionGroup("Dialog");
      setFunction("SendCardCommand");
   }

   // Copy Constructor
   public Response_SendCardCommand(Response_SendCardCommand other)
   {
      // After super(other), scalar fields and the TimeDate reference are shared with the source.
      // Only the CommandResponseList is rebuilt through its own copy constructor, and null stays
      // null.
      super(other);
      this.m_FunctionGroup = other.m_FunctionGroup;
      this.m_Function = other.m_Function;
      this.m_SequenceNumber = other.m_SequenceNumber;
      this.m_ResultCode = other.m_ResultCode;
      this.m_TimeStamp = other.m_TimeStamp;
      this.m_CommandResponseList = other.m_CommandResponseList == null ? null : new CommandResponseList(other.m_CommandResponseList);
   }

   // XML Constructor
   public Response_SendCardCommand(com.velneria.timapi.protocol.XmlNode xml)
   {
      // Absent attributes leave fields null. An empty SequenceNumber or ResultCode becomes 0, so
      // SequenceNumber="" gives 0 and "5" gives 5. Non-numeric text makes Long.parseLong throw
      // NumberFormatException.
      if (xmlHasAttribute(xml, "FunctionGroup"))
         m_FunctionGroup = xmlGetAttribute(xml, "FunctionGroup");
      if (xmlHasAttribute(xml, "Function"))
         m_Function = xmlGetAttribute(xml, "Function");
      if (xmlHasAttribute(xml, "SequenceNumber"))
         m_SequenceNumber = (xmlGetAttribute(xml, "SequenceNumber").isEmpty() ? 0L : Long.parseLong(xmlGetAttribute(xml, "SequenceNumber")));
      if (xmlHasAttribute(xml, "ResultCode"))
         m_ResultCode = (xmlGetAttribute(xml, "ResultCode").isEmpty() ? 0L : Long.parseLong(xmlGetAttribute(xml, "ResultCode")));
      if (xmlHasAttribute(xml, "TimeStamp"))
         m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(xml, "TimeStamp"));
      // The list element is handed whole to CommandResponseList, which parses the entries inside
      // it.
      if (xmlHasChild(xml, "sixml:CommandResponseList"))
         m_CommandResponseList = new CommandResponseList(xmlGetChild(xml, "sixml:CommandResponseList"));
   }

   // Getters / Setters
   @Override
   public String getFunctionGroup()
   {
      return m_FunctionGroup;
   }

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
    * Overridden so the SixmlMessage base can read the sequence number. Null means it was never set
    * or parsed.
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

   public com.velneria.timapi.protocol.sixml.CommandResponseList getCommandResponseList()
   {
      return m_CommandResponseList;
   }

   public void setCommandResponseList(com.velneria.timapi.protocol.sixml.CommandResponseList value)
   {
      m_CommandResponseList = value;
   }

   // Members
   private String m_FunctionGroup = null;
   /**
    * Null in any field marks it absent, and toXmlNode tests each one before writing.
    */
   private String m_Function = null;
   private Long m_SequenceNumber = null;
   private Long m_ResultCode = null;
   private com.velneria.timapi.protocol.TimeDate m_TimeStamp = null;
   private com.velneria.timapi.protocol.sixml.CommandResponseList m_CommandResponseList = null;

   // Serialization
   @Override
   public com.velneria.timapi.protocol.XmlNode toXmlNode()
   {
      // The namespace declaration is always written, and the single optional child comes after all
      // attributes.
      com.velneria.timapi.protocol.XmlNode xml = new com.velneria.timapi.protocol.XmlNode("sixml:Response");
      xmlSetAttribute(xml, "xmlns:sixml", "http://www.six-payment-services.com/");
      if (m_FunctionGroup != null)
         xmlSetAttribute(xml, "FunctionGroup", m_FunctionGroup);
      if (m_Function != null)
         xmlSetAttribute(xml, "Function", m_Function);
      if (m_SequenceNumber != null)
         xmlSetAttribute(xml, "SequenceNumber", m_SequenceNumber.toString());
      if (m_ResultCode != null)
         xmlSetAttribute(xml, "ResultCode", m_ResultCode.toString());
      // TimeStamp uses the same pattern as the XML constructor, which keeps parsing and output
      // aligned.
      if (m_TimeStamp != null)
         xmlSetAttribute(xml, "TimeStamp", m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));
      if (m_CommandResponseList != null)
         xmlAddChild(xml, "sixml:CommandResponseList", m_CommandResponseList);
      return xml;
   }
}

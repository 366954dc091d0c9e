/*
 * Represents a generic sixml:Notification element that holds only a function group, a function and
 * a result code. The XmlNode constructor reads whichever of these attributes exist. The getters
 * override SixmlMessage so base-class code can read them. toXmlNode writes the non-null fields
 * back beside the sixml namespace declaration.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

public class Notification extends SixmlMessage
{
   //--- Constructors --------------------------------------------
   public Notification()
   {
   }

   /**
    * Copies all three fields by reference, which is sufficient because String and Long are
    * immutable.
    */
   public Notification(Notification src)
   {
      super(src);

      m_FunctionGroup = src.m_FunctionGroup;
      m_Function = src.m_Function;
      m_ResultCode = src.m_ResultCode;
   }

   public Notification(XmlNode xmlNode)
   {
      if(xmlHasAttribute(xmlNode, "FunctionGroup"))
         m_FunctionGroup = xmlGetAttribute(xmlNode, "FunctionGroup");
      if(xmlHasAttribute(xmlNode, "Function"))
         m_Function = xmlGetAttribute(xmlNode, "Function");
      // An empty ResultCode attribute yields 0, not null; a non-numeric one makes Long.parseLong
      // throw NumberFormatException.
      if(xmlHasAttribute(xmlNode, "ResultCode"))
         m_ResultCode = !xmlGetAttribute(xmlNode, "ResultCode").isEmpty() ? Long.parseLong(xmlGetAttribute(xmlNode, "ResultCode")) : 0L;
   }

   //--- Setters / Getters ---------------------------------------
   @Override public String getFunctionGroup() { return this.m_FunctionGroup; }
   public void setFunctionGroup(String value) { this.m_FunctionGroup = value; }
   @Override public String getFunction() { return this.m_Function; }
   public void setFunction(String value) { this.m_Function = value; }
   @Override public Long getResultCode() { return this.m_ResultCode; }
   public void setResultCode(Long value) { this.m_ResultCode = value; }

   //--- Overrides -----------------------------------------------
   @Override
   public XmlNode toXmlNode()
   {
      XmlNode xmlNode = new XmlNode("sixml:Notification");
      // The root declares the sixml namespace itself, so the prefixed names in this message
      // resolve without an enclosing element.
      xmlSetAttribute(xmlNode, "xmlns:sixml", "http://www.six-payment-services.com/");
      if(m_FunctionGroup != null)
         xmlSetAttribute(xmlNode, "FunctionGroup", m_FunctionGroup);
      if(m_Function != null)
         xmlSetAttribute(xmlNode, "Function", m_Function);
      if(m_ResultCode != null)
         xmlSetAttribute(xmlNode, "ResultCode", m_ResultCode.toString());
      return xmlNode;
   }

   private String m_FunctionGroup = null;
   private String m_Function = null;
   private Long m_ResultCode = null;
}

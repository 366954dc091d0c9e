/*
 * Models the Status notification about a changed license, whose license is held as raw bytes and
 * carried in XML as hex text inside a sixml:License child. ConversionHelper converts in both
 * directions: hexStringToByte when parsing the child's text and byteToHexString when building the
 * node. The no-argument constructor presets the function group and function. The XmlNode
 * constructor reads them only from the element.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.ConversionHelper;
import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

public class Notification_LicenseChanged extends SixmlMessage
{
   //--- Constructors --------------------------------------------
   public Notification_LicenseChanged()
   {
      setFunctionGroup("Status");
      setFunction("LicenseChanged");
   }

   public Notification_LicenseChanged(Notification_LicenseChanged src)
   {
      super(src);

      m_FunctionGroup = src.m_FunctionGroup;
      m_Function = src.m_Function;
      // The byte array is shared, not cloned, so changing its contents through either object
      // changes both.
      m_License = src.m_License;
   }

   public Notification_LicenseChanged(XmlNode xmlNode)
   {
      if(xmlHasAttribute(xmlNode, "FunctionGroup"))
         m_FunctionGroup = xmlGetAttribute(xmlNode, "FunctionGroup");
      if(xmlHasAttribute(xmlNode, "Function"))
         m_Function = xmlGetAttribute(xmlNode, "Function");
      if(xmlHasChild(xmlNode, "sixml:License"))
         m_License = ConversionHelper.hexStringToByte(xmlGetChild(xmlNode, "sixml:License").getTextContent());
   }

   //--- Setters / Getters ---------------------------------------
   @Override public String getFunctionGroup() { return this.m_FunctionGroup; }
   public void setFunctionGroup(String value) { this.m_FunctionGroup = value; }
   @Override public String getFunction() { return this.m_Function; }
   public void setFunction(String value) { this.m_Function = value; }
   /**
    * Returns the stored array itself, so callers can alter the license held here.
    */
   public byte[] getLicense() { return this.m_License; }
   public void setLicense(byte[] value) { this.m_License = value; }

   //--- Overrides -----------------------------------------------
   @Override
   public XmlNode toXmlNode()
   {
      XmlNode xmlNode = new XmlNode("sixml:Notification");
      xmlSetAttribute(xmlNode, "xmlns:sixml", "http://www.six-payment-services.com/");
      if(m_FunctionGroup != null)
         xmlSetAttribute(xmlNode, "FunctionGroup", m_FunctionGroup);
      if(m_Function != null)
         xmlSetAttribute(xmlNode, "Function", m_Function);
      if(m_License != null)
         xmlAddChild(xmlNode, "sixml:License", ConversionHelper.byteToHexString(m_License));
      return xmlNode;
   }

   private String m_FunctionGroup = null;
   private String m_Function = null;
   private byte[] m_License = null;
}

/*
 * Models the Remote screenshot notification, a sixml:Notification whose only payload is an
 * optional ScreenshotInformation child. The no-argument constructor presets the function group and
 * function for outgoing messages. The XmlNode constructor reads them and the child from a received
 * element. toXmlNode writes the namespace declaration, the attributes and the child back out,
 * skipping any null field. The function-group and function getters override SixmlMessage, so code
 * holding the base type can tell which notification this is.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

public class Notification_Screenshot extends SixmlMessage
{
   //--- Constructors --------------------------------------------
   public Notification_Screenshot()
   {
      setFunctionGroup("Remote");
      setFunction("Screenshot");
   }

   public Notification_Screenshot(Notification_Screenshot src)
   {
      super(src);

      m_FunctionGroup = src.m_FunctionGroup;
      m_Function = src.m_Function;
      // The screenshot data is rebuilt into a new ScreenshotInformation, so the copy and the
      // source do not share it.
      m_ScreenshotInformation = (src.m_ScreenshotInformation != null) ? new ScreenshotInformation(src.m_ScreenshotInformation) : null;
   }

   /**
    * Function group and function come only from the element; absent attributes leave them null
    * rather than at the presets.
    */
   public Notification_Screenshot(XmlNode xmlNode)
   {
      if(xmlHasAttribute(xmlNode, "FunctionGroup"))
         m_FunctionGroup = xmlGetAttribute(xmlNode, "FunctionGroup");
      if(xmlHasAttribute(xmlNode, "Function"))
         m_Function = xmlGetAttribute(xmlNode, "Function");
      if(xmlHasChild(xmlNode, "sixml:ScreenshotInformation"))
         m_ScreenshotInformation = new ScreenshotInformation(xmlGetChild(xmlNode, "sixml:ScreenshotInformation"));
   }

   //--- Setters / Getters ---------------------------------------
   @Override public String getFunctionGroup() { return this.m_FunctionGroup; }
   public void setFunctionGroup(String value) { this.m_FunctionGroup = value; }
   @Override public String getFunction() { return this.m_Function; }
   public void setFunction(String value) { this.m_Function = value; }
   public ScreenshotInformation getScreenshotInformation() { return this.m_ScreenshotInformation; }
   public void setScreenshotInformation(ScreenshotInformation value) { this.m_ScreenshotInformation = value; }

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
      // Without ScreenshotInformation the notification is written with attributes only.
      if(m_ScreenshotInformation != null)
         xmlAddChild(xmlNode, "sixml:ScreenshotInformation", m_ScreenshotInformation);
      return xmlNode;
   }

   private String m_FunctionGroup = null;
   private String m_Function = null;
   private ScreenshotInformation m_ScreenshotInformation = null;
}

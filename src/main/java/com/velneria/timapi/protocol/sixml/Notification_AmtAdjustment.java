/*
 * Models the amount-adjustment notification of the FinTransaction function group, a
 * sixml:Notification with optional amount, discount, coupon-list and loyalty-information children.
 * The no-argument constructor presets the function group and function. The XmlNode constructor
 * takes these only from the element's attributes. toXmlNode writes the namespace declaration, the
 * two attributes and any non-null children in a fixed order. The copy constructor makes new nested
 * objects, so a copy can be edited apart from its source.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

public class Notification_AmtAdjustment extends SixmlMessage
{
   //--- Constructors --------------------------------------------
   public Notification_AmtAdjustment()
   {
      // Presets go through the setters in the constructor body, which runs after the null field
      // initializers, so the values persist and a message built this way already identifies
      // itself.
      setFunctionGroup("FinTransaction");
      setFunction("AmtAdjustment");
   }

   public Notification_AmtAdjustment(Notification_AmtAdjustment src)
   {
      super(src);

      m_FunctionGroup = src.m_FunctionGroup;
      m_Function = src.m_Function;
      // Nested objects are duplicated through their copy constructors, while the two strings are
      // shared because Strings are immutable.
      m_Amount = (src.m_Amount != null) ? new Amount(src.m_Amount) : null;
      m_LoyaltyCouponList = (src.m_LoyaltyCouponList != null) ? new LoyaltyCouponList(src.m_LoyaltyCouponList) : null;
      m_AmountDiscount = (src.m_AmountDiscount != null) ? new AmountDiscount(src.m_AmountDiscount) : null;
      m_LoyaltyInformationList = (src.m_LoyaltyInformationList != null) ? new LoyaltyInformationList(src.m_LoyaltyInformationList) : null;
   }

   /**
    * Does not apply the presets: if the element lacks FunctionGroup or Function, the getters
    * return null and toXmlNode leaves those attributes out.
    */
   public Notification_AmtAdjustment(XmlNode xmlNode)
   {
      if(xmlHasAttribute(xmlNode, "FunctionGroup"))
         m_FunctionGroup = xmlGetAttribute(xmlNode, "FunctionGroup");
      if(xmlHasAttribute(xmlNode, "Function"))
         m_Function = xmlGetAttribute(xmlNode, "Function");
      // Each child is found by its prefixed name and handed to its own class's XmlNode
      // constructor; children that are not present stay null.
      if(xmlHasChild(xmlNode, "sixml:Amount"))
         m_Amount = new Amount(xmlGetChild(xmlNode, "sixml:Amount"));
      if(xmlHasChild(xmlNode, "sixml:LoyaltyCouponList"))
         m_LoyaltyCouponList = new LoyaltyCouponList(xmlGetChild(xmlNode, "sixml:LoyaltyCouponList"));
      if(xmlHasChild(xmlNode, "sixml:AmountDiscount"))
         m_AmountDiscount = new AmountDiscount(xmlGetChild(xmlNode, "sixml:AmountDiscount"));
      if(xmlHasChild(xmlNode, "sixml:LoyaltyInformationList"))
         m_LoyaltyInformationList = new LoyaltyInformationList(xmlGetChild(xmlNode, "sixml:LoyaltyInformationList"));
   }

   //--- Setters / Getters ---------------------------------------
   @Override public String getFunctionGroup() { return this.m_FunctionGroup; }
   /**
    * Setting null here drops the attribute from the output, and nothing checks the value against
    * the preset.
    */
   public void setFunctionGroup(String value) { this.m_FunctionGroup = value; }
   @Override public String getFunction() { return this.m_Function; }
   public void setFunction(String value) { this.m_Function = value; }
   /**
    * Getters hand out the held object itself, so edits made through it change this message.
    */
   public Amount getAmount() { return this.m_Amount; }
   public void setAmount(Amount value) { this.m_Amount = value; }
   public LoyaltyCouponList getLoyaltyCouponList() { return this.m_LoyaltyCouponList; }
   public void setLoyaltyCouponList(LoyaltyCouponList value) { this.m_LoyaltyCouponList = value; }
   public AmountDiscount getAmountDiscount() { return this.m_AmountDiscount; }
   public void setAmountDiscount(AmountDiscount value) { this.m_AmountDiscount = value; }
   public LoyaltyInformationList getLoyaltyInformationList() { return this.m_LoyaltyInformationList; }
   public void setLoyaltyInformationList(LoyaltyInformationList value) { this.m_LoyaltyInformationList = value; }

   //--- Overrides -----------------------------------------------
   @Override
   public XmlNode toXmlNode()
   {
      // The root name is the same sixml:Notification used by the other notification classes, so
      // the FunctionGroup and Function attributes are what mark this message as an amount
      // adjustment.
      XmlNode xmlNode = new XmlNode("sixml:Notification");
      xmlSetAttribute(xmlNode, "xmlns:sixml", "http://www.six-payment-services.com/");
      if(m_FunctionGroup != null)
         xmlSetAttribute(xmlNode, "FunctionGroup", m_FunctionGroup);
      if(m_Function != null)
         xmlSetAttribute(xmlNode, "Function", m_Function);
      // Children are written in the order Amount, LoyaltyCouponList, AmountDiscount,
      // LoyaltyInformationList, whatever order they were parsed in.
      if(m_Amount != null)
         xmlAddChild(xmlNode, "sixml:Amount", m_Amount);
      if(m_LoyaltyCouponList != null)
         xmlAddChild(xmlNode, "sixml:LoyaltyCouponList", m_LoyaltyCouponList);
      if(m_AmountDiscount != null)
         xmlAddChild(xmlNode, "sixml:AmountDiscount", m_AmountDiscount);
      if(m_LoyaltyInformationList != null)
         xmlAddChild(xmlNode, "sixml:LoyaltyInformationList", m_LoyaltyInformationList);
      return xmlNode;
   }

   private String m_FunctionGroup = null;
   private String m_Function = null;
   private Amount m_Amount = null;
   private LoyaltyCouponList m_LoyaltyCouponList = null;
   private AmountDiscount m_AmountDiscount = null;
   private LoyaltyInformationList m_LoyaltyInformationList = null;
}

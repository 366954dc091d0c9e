/*
 * Models one line item as a SIXml element, with each attribute and nested amount or quantity
 * element held in its own nullable field, where null means absent. The XmlNode constructor fills
 * only the fields whose attribute or child exists. toXmlNode writes back only the non-null ones,
 * under a new sixml:Item element. The copy constructor rebuilds nested elements, so a copy can be
 * edited without touching its source. Setters and getters read and write the fields directly, with
 * no checks.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

public class Item extends SixmlContainer
{
   //--- Constructors --------------------------------------------
   public Item()
   {
   }

   /**
    * Produces a copy whose nested amount and quantity objects are new instances made by their own
    * copy constructors, so changing a child of the copy leaves the source untouched; the Long and
    * String fields are shared directly because those types are immutable.
    */
   public Item(Item src)
   {
      // Lets the SixmlContainer base copy its own state before the item fields are assigned.
      super(src);

      m_ItemAuthResult = src.m_ItemAuthResult;
      m_ItemId = src.m_ItemId;
      m_ProdDescription = src.m_ProdDescription;
      m_LoyaltyId = src.m_LoyaltyId;
      // A nested field that is null in the source stays null in the copy, so an absent element
      // stays absent when the copy is serialized.
      m_Amount = (src.m_Amount != null) ? new Amount(src.m_Amount) : null;
      m_AmountTotal = (src.m_AmountTotal != null) ? new AmountTotal(src.m_AmountTotal) : null;
      m_AmountDiscount = (src.m_AmountDiscount != null) ? new AmountDiscount(src.m_AmountDiscount) : null;
      m_AmountGross = (src.m_AmountGross != null) ? new AmountGross(src.m_AmountGross) : null;
      m_UnitAmountGross = (src.m_UnitAmountGross != null) ? new UnitAmountGross(src.m_UnitAmountGross) : null;
      m_UnitAmountDiscount = (src.m_UnitAmountDiscount != null) ? new UnitAmountDiscount(src.m_UnitAmountDiscount) : null;
      m_AmountTax = (src.m_AmountTax != null) ? new AmountTax(src.m_AmountTax) : null;
      m_ItemQuantity = (src.m_ItemQuantity != null) ? new ItemQuantity(src.m_ItemQuantity) : null;
   }

   /**
    * Reads a parsed element; any attribute or child that is not present leaves its field at the
    * null initializer, and toXmlNode later omits it, so absent data round-trips as absent.
    */
   public Item(XmlNode xmlNode)
   {
      // An ItemAuthResult attribute that is present but empty becomes 0 rather than null, so it is
      // later written back as "0"; a non-numeric value makes Long.parseLong throw
      // NumberFormatException and no item is built.
      if(xmlHasAttribute(xmlNode, "ItemAuthResult"))
         m_ItemAuthResult = !xmlGetAttribute(xmlNode, "ItemAuthResult").isEmpty() ? Long.parseLong(xmlGetAttribute(xmlNode, "ItemAuthResult")) : 0L;
      if(xmlHasAttribute(xmlNode, "ItemId"))
         m_ItemId = xmlGetAttribute(xmlNode, "ItemId");
      if(xmlHasAttribute(xmlNode, "ProdDescription"))
         m_ProdDescription = xmlGetAttribute(xmlNode, "ProdDescription");
      if(xmlHasAttribute(xmlNode, "LoyaltyId"))
         m_LoyaltyId = xmlGetAttribute(xmlNode, "LoyaltyId");
      // Children are looked up by their prefixed sixml: names, and each is parsed by its own
      // class's XmlNode constructor.
      if(xmlHasChild(xmlNode, "sixml:Amount"))
         m_Amount = new Amount(xmlGetChild(xmlNode, "sixml:Amount"));
      if(xmlHasChild(xmlNode, "sixml:AmountTotal"))
         m_AmountTotal = new AmountTotal(xmlGetChild(xmlNode, "sixml:AmountTotal"));
      if(xmlHasChild(xmlNode, "sixml:AmountDiscount"))
         m_AmountDiscount = new AmountDiscount(xmlGetChild(xmlNode, "sixml:AmountDiscount"));
      if(xmlHasChild(xmlNode, "sixml:AmountGross"))
         m_AmountGross = new AmountGross(xmlGetChild(xmlNode, "sixml:AmountGross"));
      if(xmlHasChild(xmlNode, "sixml:UnitAmountGross"))
         m_UnitAmountGross = new UnitAmountGross(xmlGetChild(xmlNode, "sixml:UnitAmountGross"));
      if(xmlHasChild(xmlNode, "sixml:UnitAmountDiscount"))
         m_UnitAmountDiscount = new UnitAmountDiscount(xmlGetChild(xmlNode, "sixml:UnitAmountDiscount"));
      if(xmlHasChild(xmlNode, "sixml:AmountTax"))
         m_AmountTax = new AmountTax(xmlGetChild(xmlNode, "sixml:AmountTax"));
      if(xmlHasChild(xmlNode, "sixml:ItemQuantity"))
         m_ItemQuantity = new ItemQuantity(xmlGetChild(xmlNode, "sixml:ItemQuantity"));
   }

   //--- Setters / Getters ---------------------------------------
   public Long getItemAuthResult() { return this.m_ItemAuthResult; }
   /**
    * Setters store the value as given, null included; passing null removes that attribute or
    * element from the next toXmlNode output.
    */
   public void setItemAuthResult(Long value) { this.m_ItemAuthResult = value; }
   public String getItemId() { return this.m_ItemId; }
   public void setItemId(String value) { this.m_ItemId = value; }
   public String getProdDescription() { return this.m_ProdDescription; }
   public void setProdDescription(String value) { this.m_ProdDescription = value; }
   public String getLoyaltyId() { return this.m_LoyaltyId; }
   public void setLoyaltyId(String value) { this.m_LoyaltyId = value; }
   /**
    * Getters return the stored nested object itself, not a copy, so changes made through it show
    * in this item and in its XML output.
    */
   public Amount getAmount() { return this.m_Amount; }
   public void setAmount(Amount value) { this.m_Amount = value; }
   public AmountTotal getAmountTotal() { return this.m_AmountTotal; }
   public void setAmountTotal(AmountTotal value) { this.m_AmountTotal = value; }
   public AmountDiscount getAmountDiscount() { return this.m_AmountDiscount; }
   public void setAmountDiscount(AmountDiscount value) { this.m_AmountDiscount = value; }
   public AmountGross getAmountGross() { return this.m_AmountGross; }
   public void setAmountGross(AmountGross value) { this.m_AmountGross = value; }
   public UnitAmountGross getUnitAmountGross() { return this.m_UnitAmountGross; }
   public void setUnitAmountGross(UnitAmountGross value) { this.m_UnitAmountGross = value; }
   public UnitAmountDiscount getUnitAmountDiscount() { return this.m_UnitAmountDiscount; }
   public void setUnitAmountDiscount(UnitAmountDiscount value) { this.m_UnitAmountDiscount = value; }
   public AmountTax getAmountTax() { return this.m_AmountTax; }
   public void setAmountTax(AmountTax value) { this.m_AmountTax = value; }
   public ItemQuantity getItemQuantity() { return this.m_ItemQuantity; }
   public void setItemQuantity(ItemQuantity value) { this.m_ItemQuantity = value; }

   //--- Overrides -----------------------------------------------
   @Override
   public XmlNode toXmlNode()
   {
      // Builds a fresh element on every call, with attributes first and then children in a fixed
      // order from Amount to ItemQuantity, whatever order they had in the parsed input.
      XmlNode xmlNode = new XmlNode("sixml:Item");
      // The Long is written with toString, so a result of 1 becomes the attribute text "1".
      if(m_ItemAuthResult != null)
         xmlSetAttribute(xmlNode, "ItemAuthResult", m_ItemAuthResult.toString());
      if(m_ItemId != null)
         xmlSetAttribute(xmlNode, "ItemId", m_ItemId);
      if(m_ProdDescription != null)
         xmlSetAttribute(xmlNode, "ProdDescription", m_ProdDescription);
      if(m_LoyaltyId != null)
         xmlSetAttribute(xmlNode, "LoyaltyId", m_LoyaltyId);
      // Each child is written under the same prefixed name the XmlNode constructor looks for, so
      // output can be parsed back into an equal item.
      if(m_Amount != null)
         xmlAddChild(xmlNode, "sixml:Amount", m_Amount);
      if(m_AmountTotal != null)
         xmlAddChild(xmlNode, "sixml:AmountTotal", m_AmountTotal);
      if(m_AmountDiscount != null)
         xmlAddChild(xmlNode, "sixml:AmountDiscount", m_AmountDiscount);
      if(m_AmountGross != null)
         xmlAddChild(xmlNode, "sixml:AmountGross", m_AmountGross);
      if(m_UnitAmountGross != null)
         xmlAddChild(xmlNode, "sixml:UnitAmountGross", m_UnitAmountGross);
      if(m_UnitAmountDiscount != null)
         xmlAddChild(xmlNode, "sixml:UnitAmountDiscount", m_UnitAmountDiscount);
      if(m_AmountTax != null)
         xmlAddChild(xmlNode, "sixml:AmountTax", m_AmountTax);
      if(m_ItemQuantity != null)
         xmlAddChild(xmlNode, "sixml:ItemQuantity", m_ItemQuantity);
      return xmlNode;
   }

   /**
    * Every field starts null, meaning not present; only the constructors and setters change them.
    */
   private Long m_ItemAuthResult = null;
   private String m_ItemId = null;
   private String m_ProdDescription = null;
   private String m_LoyaltyId = null;
   private Amount m_Amount = null;
   private AmountTotal m_AmountTotal = null;
   private AmountDiscount m_AmountDiscount = null;
   private AmountGross m_AmountGross = null;
   private UnitAmountGross m_UnitAmountGross = null;
   private UnitAmountDiscount m_UnitAmountDiscount = null;
   private AmountTax m_AmountTax = null;
   private ItemQuantity m_ItemQuantity = null;
}

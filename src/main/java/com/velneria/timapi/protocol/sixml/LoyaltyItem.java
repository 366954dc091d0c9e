/*
 * Maps one basket item in both directions: the XML constructor reads two attributes and up to five
 * optional child elements, each through its own element class, and toXmlNode writes them back.
 * LoyaltyBasket creates one LoyaltyItem per sixml:LoyaltyItem child and serializes its list
 * through xmlAddChild. Items built for sending start empty and are filled with setters. The
 * discount and coupon lists have no setters, so only the XML constructor fills them.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml LoyaltyItem element: a basket item with its loyalty discounts and coupons.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 */
public class LoyaltyItem extends SixmlContainer
{
	private String m_ItemId = null;	// [0..1] Attribute
	private String m_ProdDescription = null;	// [0..1] Attribute
	/**
	 * Child elements are held as their own container objects, each producing its node when this
	 * item is serialized.
	 */
	private Amount m_Amount = null;	// [0..1] SixmlElement
	private ItemQuantity m_ItemQuantity = null;	// [0..1] SixmlElement
	private AmountTotal m_AmountTotal = null;	// [0..1] SixmlElement
	private LoyaltyDiscountList m_LoyaltyDiscountList = null;	// [0..1] SixmlElement
	private LoyaltyCouponList m_LoyaltyCouponList = null;	// [0..1] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:LoyaltyItem");
		
		if (m_ItemId != null) xmlSetAttribute(node, "ItemId", m_ItemId);
		if (m_ProdDescription != null) xmlSetAttribute(node, "ProdDescription", m_ProdDescription);
		// Children are added after the attributes in the order amount, quantity, total, discounts,
		// coupons; moving these lines changes the order in which children are added to the node.
		if (m_Amount != null) xmlAddChild(node, "sixml:Amount", m_Amount);
		if (m_ItemQuantity != null) xmlAddChild(node, "sixml:ItemQuantity", m_ItemQuantity);
		if (m_AmountTotal != null) xmlAddChild(node, "sixml:AmountTotal", m_AmountTotal);
		if (m_LoyaltyDiscountList != null) xmlAddChild(node, "sixml:LoyaltyDiscountList", m_LoyaltyDiscountList);
		if (m_LoyaltyCouponList != null) xmlAddChild(node, "sixml:LoyaltyCouponList", m_LoyaltyCouponList);

		return node;
	}

	/**
	 * Leaves every field null, so toXmlNode gives an element with no attributes or children until
	 * setters run.
	 */
	public LoyaltyItem()
	{
	}
	
	/**
	 * Each child is tested with xmlHasChild before xmlGetChild, so a missing child leaves its
	 * field null instead of reaching the element constructor. Parse errors come from those
	 * constructors: an ItemQuantity child with empty text becomes a quantity of 0, while text such
	 * as 2.5 makes Long.parseLong throw NumberFormatException.
	 */
	public LoyaltyItem(XmlNode node)
	{
		if (xmlHasAttribute(node, "ItemId")) m_ItemId = xmlGetAttribute(node, "ItemId");
		if (xmlHasAttribute(node, "ProdDescription")) m_ProdDescription = xmlGetAttribute(node, "ProdDescription");
		if (xmlHasChild(node, "sixml:Amount")) m_Amount = new Amount(xmlGetChild(node, "sixml:Amount"));
		if (xmlHasChild(node, "sixml:ItemQuantity")) m_ItemQuantity = new ItemQuantity(xmlGetChild(node, "sixml:ItemQuantity"));
		if (xmlHasChild(node, "sixml:AmountTotal")) m_AmountTotal = new AmountTotal(xmlGetChild(node, "sixml:AmountTotal"));
		if (xmlHasChild(node, "sixml:LoyaltyDiscountList")) m_LoyaltyDiscountList = new LoyaltyDiscountList(xmlGetChild(node, "sixml:LoyaltyDiscountList"));
		if (xmlHasChild(node, "sixml:LoyaltyCouponList")) m_LoyaltyCouponList = new LoyaltyCouponList(xmlGetChild(node, "sixml:LoyaltyCouponList"));
	}

	// getters and setters
	public String getItemId() { return m_ItemId; }
	public void setItemId(String value) { m_ItemId = value; }
	public String getProdDescription() { return m_ProdDescription; }
	public void setProdDescription(String value) { m_ProdDescription = value; }
	public Amount getAmount() { return m_Amount; }
	public void setAmount(Amount value) { m_Amount = value; }
	public ItemQuantity getItemQuantity() { return m_ItemQuantity; }
	/**
	 * The setter stores the given object itself, so later changes to that ItemQuantity show up in
	 * this item's next toXmlNode; the ItemQuantity copy constructor gives a separate object with
	 * its three fields copied.
	 */
	public void setItemQuantity(ItemQuantity value) { m_ItemQuantity = value; }
	public AmountTotal getAmountTotal() { return m_AmountTotal; }
	public void setAmountTotal(AmountTotal value) { m_AmountTotal = value; }
	/**
	 * Both list getters return null when the element had no such child or the item was built with
	 * the no-argument constructor, so callers must check before iterating.
	 */
	public LoyaltyDiscountList getLoyaltyDiscountList() { return m_LoyaltyDiscountList; }
	public LoyaltyCouponList getLoyaltyCouponList() { return m_LoyaltyCouponList; }
}

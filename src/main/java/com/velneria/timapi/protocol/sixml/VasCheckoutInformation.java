package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml VasCheckoutInformation element: coupons, loyalty and value added service data of a checkout.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 */
public class VasCheckoutInformation extends SixmlContainer
{
	private LoyaltyCouponList m_LoyaltyCouponList = null;	// [0..1] SixmlElement
	private LoyaltyInformationList m_LoyaltyInformationList = null;	// [0..1] SixmlElement
	private VasInformationList m_VasInformationList = null;	// [0..1] SixmlElement
	private Boolean m_ProvideBasketFlag = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:VasCheckoutInformation");
		
		if (m_LoyaltyCouponList != null) xmlAddChild(node, "sixml:LoyaltyCouponList", m_LoyaltyCouponList);
		if (m_LoyaltyInformationList != null) xmlAddChild(node, "sixml:LoyaltyInformationList", m_LoyaltyInformationList);
		if (m_VasInformationList != null) xmlAddChild(node, "sixml:VasInformationList", m_VasInformationList);
		if (m_ProvideBasketFlag != null) xmlSetAttribute(node, "ProvideBasketFlag", m_ProvideBasketFlag ? "1" : "0");

		return node;
	}

	public VasCheckoutInformation(XmlNode node)
	{
		if (xmlHasChild(node, "sixml:LoyaltyCouponList")) m_LoyaltyCouponList = new LoyaltyCouponList(xmlGetChild(node, "sixml:LoyaltyCouponList"));
		if (xmlHasChild(node, "sixml:LoyaltyInformationList")) m_LoyaltyInformationList = new LoyaltyInformationList(xmlGetChild(node, "sixml:LoyaltyInformationList"));
		if (xmlHasChild(node, "sixml:VasInformationList")) m_VasInformationList = new VasInformationList(xmlGetChild(node, "sixml:VasInformationList"));
		if (xmlHasAttribute(node, "ProvideBasketFlag")) m_ProvideBasketFlag = xmlGetAttribute(node, "ProvideBasketFlag").equals("1");
	}

	// getters and setters
	public LoyaltyCouponList getLoyaltyCouponList() { return m_LoyaltyCouponList; }
	public LoyaltyInformationList getLoyaltyInformationList() { return m_LoyaltyInformationList; }
	public VasInformationList getVasInformationList() { return m_VasInformationList; }
	public Boolean getProvideBasketFlag() { return m_ProvideBasketFlag; }
}

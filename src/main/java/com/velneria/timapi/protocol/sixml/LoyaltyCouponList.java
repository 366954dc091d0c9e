package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml LoyaltyCouponList element.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class LoyaltyCouponList extends SixmlContainer
{
	private final List<LoyaltyCoupon> m_LoyaltyCoupon = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:LoyaltyCouponList");
		
		for (LoyaltyCoupon child : m_LoyaltyCoupon) xmlAddChild(node, "sixml:LoyaltyCoupon", child);

		return node;
	}

	public LoyaltyCouponList()
	{
	}
	
	public LoyaltyCouponList(LoyaltyCouponList src)
	{
		super(src);
		
		m_LoyaltyCoupon.addAll(src.m_LoyaltyCoupon);
	}
	
	public LoyaltyCouponList(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:LoyaltyCoupon")) m_LoyaltyCoupon.add(new LoyaltyCoupon(child));
	}

	// getters and setters
	public List<LoyaltyCoupon> getLoyaltyCoupon() { return m_LoyaltyCoupon; }
}

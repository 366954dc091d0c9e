package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml LoyaltyInformationList element.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class LoyaltyInformationList extends SixmlContainer
{
	private final List<LoyaltyInformation> m_LoyaltyInformation = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:LoyaltyInformationList");
		
		for (LoyaltyInformation child : m_LoyaltyInformation) xmlAddChild(node, "sixml:LoyaltyInformation", child);

		return node;
	}

	public LoyaltyInformationList()
	{
	}
	
	public LoyaltyInformationList(LoyaltyInformationList src)
	{
		super(src);
		
		m_LoyaltyInformation.addAll(src.m_LoyaltyInformation);
	}
	
	public LoyaltyInformationList(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:LoyaltyInformation")) m_LoyaltyInformation.add(new LoyaltyInformation(child));
	}

	// getters and setters
	public List<LoyaltyInformation> getLoyaltyInformation() { return m_LoyaltyInformation; }
}

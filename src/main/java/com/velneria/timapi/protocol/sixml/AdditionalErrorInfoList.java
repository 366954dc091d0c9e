package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml AdditionalErrorInfoList element.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class AdditionalErrorInfoList extends SixmlContainer
{
	private final List<AdditionalErrorInfo> m_AdditionalErrorInfo = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:AdditionalErrorInfoList");
		
		for (AdditionalErrorInfo child : m_AdditionalErrorInfo) xmlAddChild(node, "sixml:AdditionalErrorInfo", child);

		return node;
	}

	public AdditionalErrorInfoList(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:AdditionalErrorInfo")) m_AdditionalErrorInfo.add(new AdditionalErrorInfo(child));
	}

	// getters and setters
	public List<AdditionalErrorInfo> getAdditionalErrorInfo() { return m_AdditionalErrorInfo; }
}

package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml EcrData element: the ECR descriptions sent with a login.
 */
public class EcrData extends SixmlContainer
{
	private final List<EcrInfo> m_EcrInfo = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:EcrData");
		
		for (EcrInfo child : m_EcrInfo) xmlAddChild(node, "sixml:EcrInfo", child);

		return node;
	}

	public EcrData()
	{
	}
	
	// getters and setters
	public List<EcrInfo> getEcrInfo() { return m_EcrInfo; }
}

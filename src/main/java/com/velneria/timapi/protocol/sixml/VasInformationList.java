package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml VasInformationList element: value added service information of one list type.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it.
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class VasInformationList extends SixmlContainer
{
	private String m_VasInfoListType = null;	// [0..1] Attribute
	private final List<VasInformation> m_VasInformation = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:VasInformationList");
		
		if (m_VasInfoListType != null) xmlSetAttribute(node, "VasInfoListType", m_VasInfoListType);
		for (VasInformation child : m_VasInformation) xmlAddChild(node, "sixml:VasInformation", child);

		return node;
	}

	public VasInformationList()
	{
	}
	
	public VasInformationList(XmlNode node)
	{
		if (xmlHasAttribute(node, "VasInfoListType")) m_VasInfoListType = xmlGetAttribute(node, "VasInfoListType");
		for (XmlNode child : xmlGetChildren(node, "sixml:VasInformation")) m_VasInformation.add(new VasInformation(child));
	}

	// getters and setters
	public String getVasInfoListType() { return m_VasInfoListType; }
	public void setVasInfoListType(String value) { m_VasInfoListType = value; }
	public List<VasInformation> getVasInformation() { return m_VasInformation; }
}

package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml CardTrackData element: the data of one card track.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 */
public class CardTrackData extends SixmlContainer
{
	private String m_Value = null;	// [0..1] Element text
	private Long m_TrackNum = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:CardTrackData");
		
		if (m_Value != null) node.setTextContent(m_Value);
		if (m_TrackNum != null) xmlSetAttribute(node, "TrackNum", m_TrackNum.toString());

		return node;
	}

	public CardTrackData(CardTrackData src)
	{
		super(src);
		
		m_Value = src.m_Value;
		m_TrackNum = src.m_TrackNum;
	}
	
	public CardTrackData(XmlNode node)
	{
		m_Value = node.getTextContent();
		if (xmlHasAttribute(node, "TrackNum")) m_TrackNum = !xmlGetAttribute(node, "TrackNum").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "TrackNum")) : 0L;
	}

	// getters and setters
	public String getValue() { return m_Value; }
	public Long getTrackNum() { return m_TrackNum; }
}

package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml StatisticsList element.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class StatisticsList extends SixmlContainer
{
	private final List<Statistic> m_Statistic = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:StatisticsList");
		
		for (Statistic child : m_Statistic) xmlAddChild(node, "sixml:Statistic", child);

		return node;
	}

	public StatisticsList(StatisticsList src)
	{
		super(src);
		
		m_Statistic.addAll(src.m_Statistic);
	}
	
	public StatisticsList(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:Statistic")) m_Statistic.add(new Statistic(child));
	}

	// getters and setters
	public List<Statistic> getStatistic() { return m_Statistic; }
}

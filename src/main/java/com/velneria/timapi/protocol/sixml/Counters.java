package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml Counters element: the counters per brand with their sequence counters.
 *
 * A null field is absent: the XML constructor leaves it null when the item is missing,
 * and toXmlNode writes nothing for it. A present but empty number reads as 0, so it is
 * written back as "0"; non-numeric text throws NumberFormatException.
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class Counters extends SixmlContainer
{
	private String m_CounterType = null;	// [0..1] Attribute
	private Long m_ActSeqCounter = null;	// [0..1] Attribute
	private Long m_PeriodSeqCounter = null;	// [0..1] Attribute
	private final List<Counter> m_Counter = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:Counters");
		
		if (m_CounterType != null) xmlSetAttribute(node, "CounterType", m_CounterType);
		if (m_ActSeqCounter != null) xmlSetAttribute(node, "ActSeqCounter", m_ActSeqCounter.toString());
		if (m_PeriodSeqCounter != null) xmlSetAttribute(node, "PeriodSeqCounter", m_PeriodSeqCounter.toString());
		for (Counter child : m_Counter) xmlAddChild(node, "sixml:Counter", child);

		return node;
	}

	public Counters(XmlNode node)
	{
		if (xmlHasAttribute(node, "CounterType")) m_CounterType = xmlGetAttribute(node, "CounterType");
		if (xmlHasAttribute(node, "ActSeqCounter")) m_ActSeqCounter = !xmlGetAttribute(node, "ActSeqCounter").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "ActSeqCounter")) : 0L;
		if (xmlHasAttribute(node, "PeriodSeqCounter")) m_PeriodSeqCounter = !xmlGetAttribute(node, "PeriodSeqCounter").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "PeriodSeqCounter")) : 0L;
		for (XmlNode child : xmlGetChildren(node, "sixml:Counter")) m_Counter.add(new Counter(child));
	}

	// getters and setters
	public String getCounterType() { return m_CounterType; }
	public Long getActSeqCounter() { return m_ActSeqCounter; }
	public Long getPeriodSeqCounter() { return m_PeriodSeqCounter; }
	public List<Counter> getCounter() { return m_Counter; }
}

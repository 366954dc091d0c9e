package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml KernelVersionList element.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class KernelVersionList extends SixmlContainer
{
	private final List<KernelVersion> m_KernelVersion = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:KernelVersionList");
		
		for (KernelVersion child : m_KernelVersion) xmlAddChild(node, "sixml:KernelVersion", child);

		return node;
	}

	public KernelVersionList(KernelVersionList src)
	{
		super(src);
		
		m_KernelVersion.addAll(src.m_KernelVersion);
	}
	
	public KernelVersionList(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:KernelVersion")) m_KernelVersion.add(new KernelVersion(child));
	}

	// getters and setters
	public List<KernelVersion> getKernelVersion() { return m_KernelVersion; }
}

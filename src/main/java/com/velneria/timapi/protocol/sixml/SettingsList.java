package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * SIXml SettingsList element.
 *
 * Each child adds one entry, in document order; no children leave the list empty, never null.
 */
public class SettingsList extends SixmlContainer
{
	private final List<Setting> m_Setting = new ArrayList<>();	// [0..n] SixmlElement

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:SettingsList");
		
		for (Setting child : m_Setting) xmlAddChild(node, "sixml:Setting", child);

		return node;
	}

	public SettingsList()
	{
	}
	
	public SettingsList(SettingsList src)
	{
		super(src);
		
		m_Setting.addAll(src.m_Setting);
	}
	
	public SettingsList(XmlNode node)
	{
		for (XmlNode child : xmlGetChildren(node, "sixml:Setting")) m_Setting.add(new Setting(child));
	}

	// getters and setters
	public List<Setting> getSetting() { return m_Setting; }
}

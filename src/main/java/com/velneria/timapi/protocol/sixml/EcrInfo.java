/*
 * Builds the outgoing EcrInfo element: callers create an empty instance, fill its attributes
 * through the setters, then call toXmlNode, which EcrData runs through xmlAddChild for each entry
 * of its list. The class only writes XML. It has no constructor that reads XML and no getters, so
 * the values stored here are seen only in the node it produces.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

/**
 * SIXml EcrInfo element: the description of one ECR part.
 */
public class EcrInfo extends SixmlContainer
{
	/**
	 * Every field starts null and is changed only by its setter; an empty string is still
	 * non-null, so it goes to xmlSetAttribute rather than being skipped.
	 */
	private String m_EcrInfoType = null;	// [0..1] Attribute
	private String m_EcrInfoName = null;	// [0..1] Attribute
	private String m_EcrInfoManufacturerName = null;	// [0..1] Attribute
	private String m_EcrInfoVers = null;	// [0..1] Attribute
	private String m_EcrInfoArchitecture = null;	// [0..1] Attribute
	private String m_EcrInfoSerialNumber = null;	// [0..1] Attribute
	private String m_IntegratorSolution = null;	// [0..1] Attribute
	private String m_RemoteIp = null;	// [0..1] Attribute

	@Override
	public XmlNode toXmlNode()
	{
		XmlNode node = new XmlNode("sixml:EcrInfo");
		
		// Attributes are set in declaration order, each under the same name as its field without
		// the prefix, and a null field is left out of the node entirely.
		if (m_EcrInfoType != null) xmlSetAttribute(node, "EcrInfoType", m_EcrInfoType);
		if (m_EcrInfoName != null) xmlSetAttribute(node, "EcrInfoName", m_EcrInfoName);
		if (m_EcrInfoManufacturerName != null) xmlSetAttribute(node, "EcrInfoManufacturerName", m_EcrInfoManufacturerName);
		if (m_EcrInfoVers != null) xmlSetAttribute(node, "EcrInfoVers", m_EcrInfoVers);
		if (m_EcrInfoArchitecture != null) xmlSetAttribute(node, "EcrInfoArchitecture", m_EcrInfoArchitecture);
		if (m_EcrInfoSerialNumber != null) xmlSetAttribute(node, "EcrInfoSerialNumber", m_EcrInfoSerialNumber);
		if (m_IntegratorSolution != null) xmlSetAttribute(node, "IntegratorSolution", m_IntegratorSolution);
		if (m_RemoteIp != null) xmlSetAttribute(node, "RemoteIp", m_RemoteIp);

		return node;
	}

	/**
	 * The only constructor, so a fresh instance yields an element with no attributes until setters
	 * are called.
	 */
	public EcrInfo()
	{
	}
	
	// getters and setters
	public void setEcrInfoType(String value) { m_EcrInfoType = value; }
	/**
	 * Passing null to any setter drops that attribute from the next toXmlNode result again.
	 */
	public void setEcrInfoName(String value) { m_EcrInfoName = value; }
	public void setEcrInfoManufacturerName(String value) { m_EcrInfoManufacturerName = value; }
	public void setEcrInfoVers(String value) { m_EcrInfoVers = value; }
	public void setEcrInfoArchitecture(String value) { m_EcrInfoArchitecture = value; }
	public void setEcrInfoSerialNumber(String value) { m_EcrInfoSerialNumber = value; }
	public void setIntegratorSolution(String value) { m_IntegratorSolution = value; }
	public void setRemoteIp(String value) { m_RemoteIp = value; }
}

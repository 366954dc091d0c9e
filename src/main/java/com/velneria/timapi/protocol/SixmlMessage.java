package com.velneria.timapi.protocol;

import java.util.List;

/**
 * Base of the SIXml protocol classes: the XML helpers they use and the routing getters, which
 * return null unless a message class overrides them.
 */
public abstract class SixmlMessage
{
	protected SixmlMessage()
	{
	}
	
	protected SixmlMessage(SixmlMessage source)
	{
	}
	
	/**
	 * Builds the element of this message with its attributes and children.
	 */
	public abstract XmlNode toXmlNode();
	
	public String getFunctionGroup() { return null; }
	
	public String getFunction() { return null; }
	
	public Long getSequenceNumber() { return null; }
	
	public Long getResultCode() { return null; }
	
	protected static boolean xmlHasAttribute(XmlNode node, String name)
	{
		return node.hasAttribute(name);
	}
	
	/**
	 * The value of the attribute, "" if it is absent.
	 */
	protected static String xmlGetAttribute(XmlNode node, String name)
	{
		return node.getAttribute(name);
	}
	
	protected static void xmlSetAttribute(XmlNode node, String name, String value)
	{
		node.setAttribute(name, value);
	}
	
	protected static boolean xmlHasChild(XmlNode node, String name)
	{
		return node.getChild(name) != null;
	}
	
	/**
	 * The first child of the given name, null if there is none.
	 */
	protected static XmlNode xmlGetChild(XmlNode node, String name)
	{
		return node.getChild(name);
	}
	
	protected static List<XmlNode> xmlGetChildren(XmlNode node, String name)
	{
		return node.getChildren(name);
	}
	
	/**
	 * Adds a child of the given name holding the text.
	 */
	protected static void xmlAddChild(XmlNode node, String name, String text)
	{
		node.addChild(name).setTextContent(text);
	}
	
	/**
	 * Adds the element written by value, under the given name.
	 */
	protected static void xmlAddChild(XmlNode node, String name, SixmlMessage value)
	{
		node.addChild(name, value.toXmlNode());
	}
}

package com.velneria.timapi.protocol;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An XML element on the JDK's DOM. Names are kept as written, prefix included ("sixml:Amount").
 */
public class XmlNode
{
	private static final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	
	private final Element element;
	
	/**
	 * New element without parent, named as given.
	 */
	public XmlNode(String name)
	{
		this.element = newDocument().createElement(name);
	}
	
	private XmlNode(Element element)
	{
		this.element = element;
	}
	
	/**
	 * Reads a message from its text. Throws an exception if the text is no well formed XML.
	 */
	public static XmlNode parse(String text) throws Exception
	{
		Document document;
		synchronized (factory) {
			document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
		}
		return new XmlNode(document.getDocumentElement());
	}
	
	/**
	 * Writes the element and its children back to text, without XML declaration.
	 */
	@Override
	public String toString()
	{
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	public String getName() { return element.getTagName(); }
	
	public String getTextContent() { return element.getTextContent(); }
	
	public void setTextContent(String value) { element.setTextContent(value); }
	
	/**
	 * Copy of the attributes, name to value, in document order.
	 */
	public Map<String, String> getAttributes()
	{
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		NamedNodeMap map = element.getAttributes();
		for (int i = 0; i < map.getLength(); i++)
			attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
		return attributes;
	}
	
	public boolean hasAttribute(String name) { return element.hasAttribute(name); }
	
	public String getAttribute(String name) { return element.getAttribute(name); }
	
	public void setAttribute(String name, String value) { element.setAttribute(name, value); }
	
	/**
	 * The direct children of the given name, in document order.
	 */
	public List<XmlNode> getChildren(String name)
	{
		List<XmlNode> children = new ArrayList<XmlNode>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name))
				children.add(new XmlNode((Element) child));
		return children;
	}
	
	/**
	 * The first direct child of the given name, or null.
	 */
	public XmlNode getChild(String name)
	{
		List<XmlNode> children = getChildren(name);
		return children.isEmpty() ? null : children.get(0);
	}
	
	/**
	 * Appends a new child of the given name and returns it.
	 */
	public XmlNode addChild(String name)
	{
		return new XmlNode((Element) element.appendChild(element.getOwnerDocument().createElement(name)));
	}
	
	/**
	 * Appends a copy of the attributes and content of source as a child of the given name.
	 */
	public XmlNode addChild(String name, XmlNode source)
	{
		XmlNode child = addChild(name);
		NamedNodeMap map = source.element.getAttributes();
		for (int i = 0; i < map.getLength(); i++)
			child.element.setAttribute(map.item(i).getNodeName(), map.item(i).getNodeValue());
		for (Node node = source.element.getFirstChild(); node != null; node = node.getNextSibling())
			child.element.appendChild(element.getOwnerDocument().importNode(node, true));
		return child;
	}
	
	private static Document newDocument()
	{
		try {
			synchronized (factory) {
				return factory.newDocumentBuilder().newDocument();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

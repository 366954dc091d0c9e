/*
 * Maps a sixml:DisplayProductInfo element to a Java object and back. The element's text content
 * carries base64-encoded binary data, held in m_value, and its attributes carry the image format,
 * width, height, display name and background color. The XmlNode constructor decodes and parses
 * these, toXmlNode encodes and writes them back, and the copy constructor duplicates another
 * instance.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.ConversionHelper;
import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

public class DisplayProductInfo extends SixmlContainer {
	public DisplayProductInfo() {}
	
	/**
	 * The byte array is shared with src, not duplicated, so changing its contents affects both
	 * objects.
	 */
	public DisplayProductInfo(DisplayProductInfo src) {
		super(src);
		
		m_value = src.m_value;
		m_ImageFileFormat = src.m_ImageFileFormat;
		m_ImageWidth = src.m_ImageWidth;
		m_ImageHeight = src.m_ImageHeight;
		m_ProductDisplayName = src.m_ProductDisplayName;
		m_BackgroundColor = src.m_BackgroundColor;
	}
	
	public DisplayProductInfo(XmlNode xmlElement) {
		// The text content is decoded unconditionally, so m_value comes from the element whether
		// or not any attribute is present.
		m_value = ConversionHelper.base64StringToByte(xmlElement.getTextContent());
	
		if (xmlHasAttribute(xmlElement, "ImageFileFormat"))
			m_ImageFileFormat = xmlGetAttribute(xmlElement, "ImageFileFormat");
		if (xmlHasAttribute(xmlElement, "ImageWidth")) {
			String attr = xmlGetAttribute(xmlElement, "ImageWidth");
			// A present but empty ImageWidth becomes 0, and ImageHeight below follows the same
			// rule. A non-numeric value makes Long.parseLong throw NumberFormatException.
			m_ImageWidth = !attr.isEmpty() ? Long.parseLong(xmlGetAttribute(xmlElement, "ImageWidth")) : 0;
		}
		if (xmlHasAttribute(xmlElement, "ImageHeight")) {
			String attr = xmlGetAttribute(xmlElement, "ImageHeight");			
			m_ImageHeight = !attr.isEmpty() ? Long.parseLong(xmlGetAttribute(xmlElement, "ImageHeight")) : 0;
		}
		if (xmlHasAttribute(xmlElement, "ProductDisplayName"))
			m_ProductDisplayName = xmlGetAttribute(xmlElement, "ProductDisplayName");
		if (xmlHasAttribute(xmlElement, "BackgroundColor"))
			m_BackgroundColor = xmlGetAttribute(xmlElement, "BackgroundColor");
	}
	
	@Override
	public XmlNode toXmlNode() {
		XmlNode element = new XmlNode("sixml:DisplayProductInfo");
		// Text content is written on every call, unlike the attributes, which are skipped when
		// null.
		element.setTextContent(ConversionHelper.byteToBase64String(m_value));
		if (m_ImageFileFormat != null) {
			xmlSetAttribute(element, "ImageFileFormat", m_ImageFileFormat);
		}
		if (m_ImageWidth != null) {
			xmlSetAttribute(element, "ImageWidth", m_ImageWidth.toString());
		}
		if (m_ImageHeight != null) {
			xmlSetAttribute(element, "ImageHeight", m_ImageHeight.toString());
		}
		if (m_ProductDisplayName != null) {
			xmlSetAttribute(element, "ProductDisplayName", m_ProductDisplayName);
		}
		if (m_BackgroundColor != null) {
			xmlSetAttribute(element, "BackgroundColor", m_BackgroundColor);
		}
		return element;

	}

	/**
	 * Starts as an empty array rather than null, so an instance built with the no-argument
	 * constructor still has bytes to encode in toXmlNode.
	 */
	private byte[] m_value = new byte[0];
	private String m_ImageFileFormat = null;
	private Long m_ImageWidth = null;
	private Long m_ImageHeight = null;
	private String m_ProductDisplayName = null;
	private String m_BackgroundColor = null;
	
	public byte[] getValue() {
		return m_value;
	}
	
	public void setValue(byte[] value) {
		m_value = value;
	}

	public String getImageFileFormat() {
		return m_ImageFileFormat;
	}
	
	public void setImageFileFormat(String value) {
		m_ImageFileFormat = value;
	}
	
	public Long getImageWidth() {
		return m_ImageWidth;
	}
	
	public void setImageWidth(Long value) {
		m_ImageWidth = value;
	}		

	public Long getImageHeight() {
		return m_ImageHeight;
	}
	
	public void setImageHeight(Long value) {
		m_ImageHeight = value;
	}
	
	public String getProductDisplayName() {
		return m_ProductDisplayName;
	}
	
	public void setProductDisplayName(String value) {
		m_ProductDisplayName = value;
	}	

	public String getBackgroundColor() {
		return m_BackgroundColor;
	}
	
	public void setBackgroundColor(String value) {
		m_BackgroundColor = value;
	}	

}

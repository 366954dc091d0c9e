/*
 * Holds an image as raw bytes plus an optional format, width and height, and converts it to and
 * from a sixml:ScreenshotInformation XmlNode. On parsing, the element's text is Base64-decoded
 * into the byte array, and toXmlNode encodes it again. The three descriptors travel as attributes
 * and are omitted when null.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.ConversionHelper;
import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

public class ScreenshotInformation extends SixmlContainer {
    
    public ScreenshotInformation() {
        
    }
    
    public ScreenshotInformation(ScreenshotInformation other) {
        super(other);
        // The byte array is assigned, not cloned, so the copy and the source share the same image
        // bytes and a change to one array shows through both.
        m_value = other.m_value;
        m_ImageFileFormat = other.m_ImageFileFormat;
        m_ImageWidth = other.m_ImageWidth;
        m_ImageHeight = other.m_ImageHeight;
    }

    public ScreenshotInformation(XmlNode rootNode) {
        // The text content is decoded on every parse, while each attribute is read only if
        // present.
        m_value = ConversionHelper.base64StringToByte(rootNode.getTextContent());
        if (xmlHasAttribute(rootNode, "ImageFileFormat")) {
            m_ImageFileFormat = xmlGetAttribute(rootNode, "ImageFileFormat");
        }
        if (xmlHasAttribute(rootNode, "ImageWidth")) {
            // An empty attribute gives 0 and a missing one leaves null; non-numeric text makes
            // Long.parseLong throw NumberFormatException.
            m_ImageWidth = !xmlGetAttribute(rootNode, "ImageWidth").isEmpty() ? Long.parseLong(xmlGetAttribute(rootNode, "ImageWidth")) : 0L;
        }
        if (xmlHasAttribute(rootNode, "ImageHeight")) {
            m_ImageHeight = !xmlGetAttribute(rootNode, "ImageHeight").isEmpty() ? Long.parseLong(xmlGetAttribute(rootNode, "ImageHeight")) : 0L;
        }
    }
    
    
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

    /**
     * Starts as a zero-length array rather than null, so a newly built object already has bytes to
     * encode.
     */
    private byte[] m_value = new byte[0];
    private String m_ImageFileFormat = null;
    private Long m_ImageWidth = null;
    private Long m_ImageHeight = null;

    @Override
    public XmlNode toXmlNode() {
        XmlNode rootNode = new XmlNode("sixml:ScreenshotInformation");
        rootNode.setTextContent(ConversionHelper.byteToBase64String(m_value));
        if (m_ImageFileFormat != null) {
            xmlSetAttribute(rootNode, "ImageFileFormat", m_ImageFileFormat);
        }
        if (m_ImageWidth != null) {
            xmlSetAttribute(rootNode, "ImageWidth", m_ImageWidth.toString());
        }
        if (m_ImageHeight != null) {
            xmlSetAttribute(rootNode, "ImageHeight", m_ImageHeight.toString());
        }
        return rootNode;
    }
}

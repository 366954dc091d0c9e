/*
 * Holds a signature image as raw bytes with an optional format, width, height and reason, and
 * converts it to and from a sixml:SignatureInformation XmlNode. On parsing, the element's text is
 * Base64-decoded into the byte array, and toXmlNode encodes it back the same way. All four
 * descriptors travel as attributes, and any that are null are omitted.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.ConversionHelper;
import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

public class SignatureInformation extends SixmlContainer {
    
    public SignatureInformation() {
        
    }
    
    public SignatureInformation(SignatureInformation other) {
        super(other);
        // Only the array reference is copied, so both objects share the same signature bytes.
        m_value = other.m_value;
        m_ImageFileFormat = other.m_ImageFileFormat;
        m_ImageWidth = other.m_ImageWidth;
        m_ImageHeight = other.m_ImageHeight;
        m_Reason = other.m_Reason;
    }

    public SignatureInformation(XmlNode rootNode) {
        // The text content is decoded on every parse; only the attributes are optional.
        m_value = ConversionHelper.base64StringToByte(rootNode.getTextContent());
        if (xmlHasAttribute(rootNode, "ImageFileFormat")) {
            m_ImageFileFormat = xmlGetAttribute(rootNode, "ImageFileFormat");
        }
        if (xmlHasAttribute(rootNode, "ImageWidth")) {
            // An empty attribute gives 0 and a missing one leaves null, so ImageWidth="" reads as
            // 0 but yields no ImageWidth attribute at all; non-numeric text throws
            // NumberFormatException.
            m_ImageWidth = !xmlGetAttribute(rootNode, "ImageWidth").isEmpty() ? Long.parseLong(xmlGetAttribute(rootNode, "ImageWidth")) : 0L;
        }
        if (xmlHasAttribute(rootNode, "ImageHeight")) {
            m_ImageHeight = !xmlGetAttribute(rootNode, "ImageHeight").isEmpty() ? Long.parseLong(xmlGetAttribute(rootNode, "ImageHeight")) : 0L;
        }
        if (xmlHasAttribute(rootNode, "Reason")) {
            // Here Reason is an attribute, unlike the Reason child element of
            // Response_InitTransaction, and toXmlNode writes it back as an attribute.
            m_Reason = xmlGetAttribute(rootNode, "Reason");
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

    public String getReason() {
        return m_Reason;
    }
    public void setReason(String value) {
        m_Reason = value;
    }

    /**
     * Starts as a zero-length array rather than null, so a newly built object has bytes for
     * toXmlNode to encode.
     */
    private byte[] m_value = new byte[0];
    private String m_ImageFileFormat = null;
    private Long m_ImageWidth = null;
    private Long m_ImageHeight = null;
    private String m_Reason = null;

    @Override
    public XmlNode toXmlNode() {
        XmlNode rootNode = new XmlNode("sixml:SignatureInformation");
        // The Base64 text is set before any attribute, whether or not the descriptors are set.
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
        if (m_Reason != null) {
            xmlSetAttribute(rootNode, "Reason", m_Reason);
        }
        return rootNode;
    }
}

/*
 * Models the InitTransaction reply of the NonFinTransaction group and maps it to and from an
 * XmlNode tree. Besides the function, sequence and result attributes, it carries a TimeStamp
 * attribute, an optional CardData child and a Reason child holding plain text. The XmlNode
 * constructor and toXmlNode use the same names and the same timestamp pattern, so a parsed reply
 * serializes back to equivalent XML. Fields left null are omitted.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_InitTransaction extends SixmlMessage {
    
    /**
     * Only this constructor presets the group and function names; parsing leaves them null if the
     * attributes are missing.
     */
    public Response_InitTransaction() {
        setFunctionGroup("NonFinTransaction");
        setFunction("InitTransaction");
    }
    
    /**
     * CardData is rebuilt through its copy constructor, but the TimeDate is assigned by reference,
     * so a copy and its source hold the same timestamp object.
     */
    public Response_InitTransaction(Response_InitTransaction other) {
        super(other);
        m_FunctionGroup = other.m_FunctionGroup;
        m_Function = other.m_Function;
        m_SequenceNumber = other.m_SequenceNumber;
        m_ResultCode = other.m_ResultCode;
        m_TimeStamp = other.m_TimeStamp;
        m_CardData = (other.m_CardData != null) ? new CardData(other.m_CardData) : null;
        m_Reason = other.m_Reason;
    }

    public Response_InitTransaction(XmlNode rootNode) {
        if (xmlHasAttribute(rootNode, "FunctionGroup")) {
            m_FunctionGroup = xmlGetAttribute(rootNode, "FunctionGroup");
        }
        if (xmlHasAttribute(rootNode, "Function")) {
            m_Function = xmlGetAttribute(rootNode, "Function");
        }
        if (xmlHasAttribute(rootNode, "SequenceNumber")) {
            // An empty attribute gives 0 while a missing one leaves null; non-numeric text makes
            // Long.parseLong throw NumberFormatException.
            m_SequenceNumber = !xmlGetAttribute(rootNode, "SequenceNumber").isEmpty() ? Long.parseLong(xmlGetAttribute(rootNode, "SequenceNumber")) : 0L;
        }
        if (xmlHasAttribute(rootNode, "ResultCode")) {
            m_ResultCode = !xmlGetAttribute(rootNode, "ResultCode").isEmpty() ? Long.parseLong(xmlGetAttribute(rootNode, "ResultCode")) : 0L;
        }
        if (xmlHasAttribute(rootNode, "TimeStamp")) {
            // This pattern must stay identical to the one in toXmlNode, or a parsed timestamp
            // would be written back in a different layout.
            m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(rootNode, "TimeStamp"));
        }
        if (xmlHasChild(rootNode, "sixml:CardData")) {
            m_CardData = new CardData(xmlGetChild(rootNode, "sixml:CardData"));
        }
        if (xmlHasChild(rootNode, "sixml:Reason")) {
            // Reason comes from a child element's text content, not from an attribute.
            m_Reason = xmlGetChild(rootNode, "sixml:Reason").getTextContent();
        }
    }
    
    
    @Override
    public String getFunctionGroup() {
        return m_FunctionGroup;
    }
    public void setFunctionGroup(String value) {
        m_FunctionGroup = value;
    }

    @Override
    public String getFunction() {
        return m_Function;
    }
    public void setFunction(String value) {
        m_Function = value;
    }

    @Override
    public Long getSequenceNumber() {
        return m_SequenceNumber;
    }
    public void setSequenceNumber(Long value) {
        m_SequenceNumber = value;
    }

    @Override
    public Long getResultCode() {
        return m_ResultCode;
    }
    public void setResultCode(Long value) {
        m_ResultCode = value;
    }

    public TimeDate getTimeStamp() {
        return m_TimeStamp;
    }
    public void setTimeStamp(TimeDate value) {
        m_TimeStamp = value;
    }

    public CardData getCardData() {
        return m_CardData;
    }
    public void setCardData(CardData value) {
        m_CardData = value;
    }

    public String getReason() {
        return m_Reason;
    }
    public void setReason(String value) {
        m_Reason = value;
    }

    private String m_FunctionGroup = null;
    private String m_Function = null;
    private Long m_SequenceNumber = null;
    private Long m_ResultCode = null;
    private TimeDate m_TimeStamp = null;
    private CardData m_CardData = null;
    private String m_Reason = null;

    @Override
    public XmlNode toXmlNode() {
        // Every reply is written under the same sixml:Response root with the namespace
        // declaration; only the FunctionGroup and Function attributes name the function.
        XmlNode rootNode = new XmlNode("sixml:Response");
        xmlSetAttribute(rootNode, "xmlns:sixml", "http://www.six-payment-services.com/");
        if (m_FunctionGroup != null) {
            xmlSetAttribute(rootNode, "FunctionGroup", m_FunctionGroup);
        }
        if (m_Function != null) {
            xmlSetAttribute(rootNode, "Function", m_Function);
        }
        if (m_SequenceNumber != null) {
            xmlSetAttribute(rootNode, "SequenceNumber", m_SequenceNumber.toString());
        }
        if (m_ResultCode != null) {
            xmlSetAttribute(rootNode, "ResultCode", m_ResultCode.toString());
        }
        if (m_TimeStamp != null) {
            xmlSetAttribute(rootNode, "TimeStamp", m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));
        }
        if (m_CardData != null) {
            xmlAddChild(rootNode, "sixml:CardData", m_CardData);
        }
        if (m_Reason != null) {
            // Reason goes out as a sixml:Reason text element after CardData, mirroring how the
            // XmlNode constructor reads it.
            xmlAddChild(rootNode, "sixml:Reason", m_Reason);
        }
        return rootNode;
    }
}

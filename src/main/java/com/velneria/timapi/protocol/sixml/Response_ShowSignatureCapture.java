/*
 * Carries a signature-capture response and maps it to and from an XmlNode: the XmlNode constructor
 * reads the header attributes and an optional SignatureInformation child, and toXmlNode emits them
 * as attributes and a child of one response element. Fields default to null, and toXmlNode writes
 * only the ones that are non-null. Only the no-argument constructor fills in the function group
 * and function; an object built from a node keeps whatever the node held, or null.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_ShowSignatureCapture extends com.velneria.timapi.protocol.SixmlMessage {

    public Response_ShowSignatureCapture() {
        setFunctionGroup("Dialog");
        setFunction("ShowSignatureCapture");
    }

    /**
     * The TimeStamp reference is shared with the source object rather than duplicated, whereas
     * SignatureInformation is rebuilt with its copy constructor so the two responses do not share
     * that object.
     */
    public Response_ShowSignatureCapture(Response_ShowSignatureCapture other) {
        super(other);

        m_FunctionGroup = other.m_FunctionGroup;
        m_Function = other.m_Function;
        m_SequenceNumber = other.m_SequenceNumber;
        m_ResultCode = other.m_ResultCode;
        m_TimeStamp = other.m_TimeStamp;
        m_SignatureInformation = other.m_SignatureInformation != null ? new SignatureInformation(other.m_SignatureInformation) : null;
    }

    /**
     * Nothing here is preset: an attribute or child missing from the node leaves its field null,
     * and toXmlNode then skips it.
     */
    public Response_ShowSignatureCapture(XmlNode node) {
        if(xmlHasAttribute(node, "FunctionGroup")) {
            m_FunctionGroup = xmlGetAttribute(node, "FunctionGroup");
        }
        if(xmlHasAttribute(node, "Function")) {
            m_Function = xmlGetAttribute(node, "Function");
        }
        if(xmlHasAttribute(node, "SequenceNumber")) {
            // The attribute is read twice, once for the empty check and once for parsing; empty
            // text maps to 0L, and text such as "5" parses to 5L, while non-numeric text throws
            // NumberFormatException.
            m_SequenceNumber = (xmlGetAttribute(node, "SequenceNumber").isEmpty() ? 0L : Long.parseLong(xmlGetAttribute(node, "SequenceNumber")));
        }
        if(xmlHasAttribute(node, "ResultCode")) {
            m_ResultCode = (xmlGetAttribute(node, "ResultCode").isEmpty() ? 0L : Long.parseLong(xmlGetAttribute(node, "ResultCode")));
        }
        if(xmlHasAttribute(node, "TimeStamp")) {
            // Parsing uses the same pattern that toXmlNode formats with, so a parsed timestamp is
            // written back in the same layout.
            m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(node, "TimeStamp"));
        }

        if(xmlHasChild(node, "sixml:SignatureInformation")) {
            m_SignatureInformation = new SignatureInformation(xmlGetChild(node, "sixml:SignatureInformation"));
        }
    }

    public String getFunctionGroup() {
        return m_FunctionGroup;
    }

    public void setFunctionGroup(String value) {
        m_FunctionGroup = value;
    }
    public String getFunction() {
        return m_Function;
    }

    public void setFunction(String value) {
        m_Function = value;
    }
    public Long getSequenceNumber() {
        return m_SequenceNumber;
    }

    public void setSequenceNumber(Long value) {
        m_SequenceNumber = value;
    }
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
    public SignatureInformation getSignatureInformation() {
        return m_SignatureInformation;
    }

    public void setSignatureInformation(SignatureInformation value) {
        m_SignatureInformation = value;
    }

    private String m_FunctionGroup = null;
    private String m_Function = null;
    private Long m_SequenceNumber = null;
    private Long m_ResultCode = null;
    private TimeDate m_TimeStamp = null;
    private SignatureInformation m_SignatureInformation = null;

    public XmlNode toXmlNode() {
        // The namespace declaration is set first and without condition, so the sixml prefix is
        // declared even when every field is null.
        XmlNode node = new XmlNode("sixml:Response");

        xmlSetAttribute(node, "xmlns:sixml","http://www.six-payment-services.com/");

        if(m_FunctionGroup != null) {
            xmlSetAttribute(node, "FunctionGroup", m_FunctionGroup);
        }
        if(m_Function != null) {
            xmlSetAttribute(node, "Function", m_Function);
        }
        if(m_SequenceNumber != null) {
            // toString gives plain decimal digits, which the XmlNode constructor's Long.parseLong
            // reads back.
            xmlSetAttribute(node, "SequenceNumber", m_SequenceNumber.toString());
        }
        if(m_ResultCode != null) {
            xmlSetAttribute(node, "ResultCode", m_ResultCode.toString());
        }
        if(m_TimeStamp != null) {
            xmlSetAttribute(node, "TimeStamp", m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));
        }
        if(m_SignatureInformation != null) {
            // The nested object is handed to xmlAddChild, which turns it into the
            // sixml:SignatureInformation child element.
            xmlAddChild(node, "sixml:SignatureInformation", m_SignatureInformation);
        }
        return node;
    }
}

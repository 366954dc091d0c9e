/*
 * Models the ClientIdentification reply of the NonFinTransaction group and converts it to and from
 * an XmlNode tree. The XmlNode constructor reads the root's attributes and the optional
 * AmountSaldo, TransactionInformation and CardData children. toXmlNode writes the same names back
 * under a sixml:Response element, so a parsed reply serializes back to equivalent XML. Fields
 * start null, and any still null are left out of the output.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.XmlNode;

public class Response_ClientIdentification extends SixmlMessage {
    
    /**
     * Only this constructor presets the group and function names; the XmlNode constructor leaves
     * them null when the attributes are absent.
     */
    public Response_ClientIdentification() {
        setFunctionGroup("NonFinTransaction");
        setFunction("ClientIdentification");
    }
    
    /**
     * The String and Long fields are shared, which is enough because both types are immutable.
     */
    public Response_ClientIdentification(Response_ClientIdentification other) {
        super(other);
        m_FunctionGroup = other.m_FunctionGroup;
        m_Function = other.m_Function;
        m_SequenceNumber = other.m_SequenceNumber;
        m_ResultCode = other.m_ResultCode;
        // Each child container is rebuilt through its own copy constructor, so changing a child of
        // the copy leaves the source untouched; a null child stays null.
        m_AmountSaldo = (other.m_AmountSaldo != null) ? new AmountSaldo(other.m_AmountSaldo) : null;
        m_TransactionInformation = (other.m_TransactionInformation != null) ? new TransactionInformation(other.m_TransactionInformation) : null;
        m_CardData = (other.m_CardData != null) ? new CardData(other.m_CardData) : null;
    }

    /**
     * Each attribute or child is read only when present, so anything missing stays null.
     */
    public Response_ClientIdentification(XmlNode rootNode) {
        if (xmlHasAttribute(rootNode, "FunctionGroup")) {
            m_FunctionGroup = xmlGetAttribute(rootNode, "FunctionGroup");
        }
        if (xmlHasAttribute(rootNode, "Function")) {
            m_Function = xmlGetAttribute(rootNode, "Function");
        }
        if (xmlHasAttribute(rootNode, "SequenceNumber")) {
            // A present but empty attribute gives 0 rather than null, so SequenceNumber="" yields
            // 0 while no attribute yields null. Text such as "42" yields 42, and non-numeric text
            // makes Long.parseLong throw NumberFormatException out of the constructor.
            m_SequenceNumber = !xmlGetAttribute(rootNode, "SequenceNumber").isEmpty() ? Long.parseLong(xmlGetAttribute(rootNode, "SequenceNumber")) : 0L;
        }
        if (xmlHasAttribute(rootNode, "ResultCode")) {
            m_ResultCode = !xmlGetAttribute(rootNode, "ResultCode").isEmpty() ? Long.parseLong(xmlGetAttribute(rootNode, "ResultCode")) : 0L;
        }
        // Child names carry the sixml: prefix, matching the names toXmlNode writes.
        if (xmlHasChild(rootNode, "sixml:AmountSaldo")) {
            m_AmountSaldo = new AmountSaldo(xmlGetChild(rootNode, "sixml:AmountSaldo"));
        }
        if (xmlHasChild(rootNode, "sixml:TransactionInformation")) {
            m_TransactionInformation = new TransactionInformation(xmlGetChild(rootNode, "sixml:TransactionInformation"));
        }
        if (xmlHasChild(rootNode, "sixml:CardData")) {
            m_CardData = new CardData(xmlGetChild(rootNode, "sixml:CardData"));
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

    public AmountSaldo getAmountSaldo() {
        return m_AmountSaldo;
    }
    public void setAmountSaldo(AmountSaldo value) {
        m_AmountSaldo = value;
    }

    public TransactionInformation getTransactionInformation() {
        return m_TransactionInformation;
    }
    public void setTransactionInformation(TransactionInformation value) {
        m_TransactionInformation = value;
    }

    public CardData getCardData() {
        return m_CardData;
    }
    public void setCardData(CardData value) {
        m_CardData = value;
    }

    private String m_FunctionGroup = null;
    private String m_Function = null;
    private Long m_SequenceNumber = null;
    private Long m_ResultCode = null;
    private AmountSaldo m_AmountSaldo = null;
    private TransactionInformation m_TransactionInformation = null;
    private CardData m_CardData = null;

    @Override
    public XmlNode toXmlNode() {
        // The root name does not depend on the function; only the FunctionGroup and Function
        // attributes name it, and the namespace declaration is written on every call.
        XmlNode rootNode = new XmlNode("sixml:Response");
        xmlSetAttribute(rootNode, "xmlns:sixml", "http://www.six-payment-services.com/");
        if (m_FunctionGroup != null) {
            xmlSetAttribute(rootNode, "FunctionGroup", m_FunctionGroup);
        }
        if (m_Function != null) {
            xmlSetAttribute(rootNode, "Function", m_Function);
        }
        // A value of 42 is written as "42"; a value parsed from an empty attribute comes back as
        // "0", not as an empty attribute.
        if (m_SequenceNumber != null) {
            xmlSetAttribute(rootNode, "SequenceNumber", m_SequenceNumber.toString());
        }
        if (m_ResultCode != null) {
            xmlSetAttribute(rootNode, "ResultCode", m_ResultCode.toString());
        }
        // Children are appended in a fixed order, AmountSaldo, TransactionInformation, CardData,
        // no matter the order in which they were set.
        if (m_AmountSaldo != null) {
            xmlAddChild(rootNode, "sixml:AmountSaldo", m_AmountSaldo);
        }
        if (m_TransactionInformation != null) {
            xmlAddChild(rootNode, "sixml:TransactionInformation", m_TransactionInformation);
        }
        if (m_CardData != null) {
            xmlAddChild(rootNode, "sixml:CardData", m_CardData);
        }
        return rootNode;
    }
}

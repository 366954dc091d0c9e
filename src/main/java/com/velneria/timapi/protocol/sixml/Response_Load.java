/*
 * Holds the reply to a FinTransaction/Load request and converts it to and from an XmlNode tree.
 * Header values travel as attributes of a sixml:Response root. Transaction details, amounts, card,
 * print and customer data travel as optional child elements, each parsed and written by its own
 * type, while the two disclaimers are plain text children. A null field marks an absent item: the
 * XmlNode constructor leaves it null and toXmlNode skips it. The copy constructor duplicates
 * nested sections through their copy constructors and copies strings, numbers and the timestamp by
 * reference.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_Load extends SixmlMessage {

    /**
     * Only the function group and name are preset; all payload fields stay null until set, so a
     * fresh instance serializes to a root with just the namespace, FunctionGroup and Function
     * attributes.
     */
    public Response_Load() {
        setFunctionGroup("FinTransaction");
        setFunction("Load");
    }

    public Response_Load(Response_Load data) {
        // Hands data to the SixmlMessage copy constructor first, then copies this class's own
        // fields.
        super(data);

        this.m_FunctionGroup = data.m_FunctionGroup;
        this.m_Function = data.m_Function;
        this.m_SequenceNumber = data.m_SequenceNumber;
        this.m_ResultCode = data.m_ResultCode;
        // TimeStamp is copied by reference, so both messages share one TimeDate object, while the
        // Strings and Longs around it are immutable.
        this.m_TimeStamp = data.m_TimeStamp;
        // Each nested section is rebuilt through its copy constructor, giving the copy its own
        // TransactionInformation, Amount and other section objects; a null section stays null.
        this.m_TransactionInformation = (data.m_TransactionInformation != null) ? new TransactionInformation(data.m_TransactionInformation) : null;
        this.m_Amount = (data.m_Amount != null) ? new Amount(data.m_Amount) : null;
        this.m_AmountDcc = (data.m_AmountDcc != null) ? new AmountDcc(data.m_AmountDcc) : null;
        this.m_AmountSaldo = (data.m_AmountSaldo != null) ? new AmountSaldo(data.m_AmountSaldo) : null;
        // The disclaimers are Strings, so assigning the reference is enough.
        this.m_DccDisclaimer = data.m_DccDisclaimer;
        this.m_Disclaimer = data.m_Disclaimer;
        this.m_CardData = (data.m_CardData != null) ? new CardData(data.m_CardData) : null;
        this.m_PrintData = (data.m_PrintData != null) ? new PrintData(data.m_PrintData) : null;
        this.m_CustomerData = (data.m_CustomerData != null) ? new CustomerData(data.m_CustomerData) : null;
    }

    /**
     * Nothing from the no-argument constructor is preset here, so FunctionGroup and Function are
     * null when the node lacks those attributes.
     */
    public Response_Load(XmlNode node) {
        if (xmlHasAttribute(node, "FunctionGroup"))
            this.m_FunctionGroup = xmlGetAttribute(node, "FunctionGroup");

        if (xmlHasAttribute(node, "Function"))
            this.m_Function = xmlGetAttribute(node, "Function");

        // An empty numeric attribute gives 0 rather than null: ResultCode="" yields 0 and
        // ResultCode="7" yields 7, while non-numeric text throws NumberFormatException out of the
        // constructor.
        if (xmlHasAttribute(node, "SequenceNumber"))
            this.m_SequenceNumber = (!xmlGetAttribute(node, "SequenceNumber").isEmpty()) ? Long.parseLong(xmlGetAttribute(node, "SequenceNumber")) : 0;

        if (xmlHasAttribute(node, "ResultCode"))
            this.m_ResultCode = (!xmlGetAttribute(node, "ResultCode").isEmpty()) ? Long.parseLong(xmlGetAttribute(node, "ResultCode")) : 0;

        // Uses the same pattern string that toXmlNode formats with, so a written timestamp reads
        // back.
        if (xmlHasAttribute(node, "TimeStamp"))
            this.m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(node, "TimeStamp"));

        // Each structured section is handed its own child node; a missing child leaves the field
        // null rather than an empty object.
        if (xmlHasChild(node, "sixml:TransactionInformation"))
            this.m_TransactionInformation = new TransactionInformation(xmlGetChild(node, "sixml:TransactionInformation"));

        if (xmlHasChild(node, "sixml:Amount"))
            this.m_Amount = new Amount(xmlGetChild(node, "sixml:Amount"));

        if (xmlHasChild(node, "sixml:AmountDcc"))
            this.m_AmountDcc = new AmountDcc(xmlGetChild(node, "sixml:AmountDcc"));

        if (xmlHasChild(node, "sixml:AmountSaldo"))
            this.m_AmountSaldo = new AmountSaldo(xmlGetChild(node, "sixml:AmountSaldo"));

        // The disclaimers are taken as raw text content, so an empty element gives an empty
        // string, not null, and toXmlNode then still writes the element.
        if (xmlHasChild(node, "sixml:DccDisclaimer"))
            this.m_DccDisclaimer = xmlGetChild(node, "sixml:DccDisclaimer").getTextContent();

        if (xmlHasChild(node, "sixml:Disclaimer"))
            this.m_Disclaimer = xmlGetChild(node, "sixml:Disclaimer").getTextContent();

        if (xmlHasChild(node, "sixml:CardData"))
            this.m_CardData = new CardData(xmlGetChild(node, "sixml:CardData"));

        if (xmlHasChild(node, "sixml:PrintData"))
            this.m_PrintData = new PrintData(xmlGetChild(node, "sixml:PrintData"));

        if (xmlHasChild(node, "sixml:CustomerData"))
            this.m_CustomerData = new CustomerData(xmlGetChild(node, "sixml:CustomerData"));
    }

    /**
     * Overrides the SixmlMessage accessor, so code working with the base type sees the value held
     * here.
     */
    @Override
    public String getFunctionGroup()  {
        return this.m_FunctionGroup;
    }

    /**
     * Setters take the value unchecked; setting null drops the item from later toXmlNode output.
     */
    public void setFunctionGroup(String value) {
        this.m_FunctionGroup = value;
    }

    @Override
    public String getFunction()  {
        return this.m_Function;
    }

    public void setFunction(String value) {
        this.m_Function = value;
    }

    @Override
    public Long getSequenceNumber()  {
        return this.m_SequenceNumber;
    }

    public void setSequenceNumber(Long value) {
        this.m_SequenceNumber = value;
    }

    @Override
    public Long getResultCode()  {
        return this.m_ResultCode;
    }

    public void setResultCode(Long value) {
        this.m_ResultCode = value;
    }

    public TimeDate getTimeStamp()  {
        return this.m_TimeStamp;
    }

    public void setTimeStamp(TimeDate value) {
        this.m_TimeStamp = value;
    }

    public TransactionInformation getTransactionInformation()  {
        return this.m_TransactionInformation;
    }

    public void setTransactionInformation(TransactionInformation value) {
        this.m_TransactionInformation = value;
    }

    public Amount getAmount()  {
        return this.m_Amount;
    }

    public void setAmount(Amount value) {
        this.m_Amount = value;
    }

    public AmountDcc getAmountDcc()  {
        return this.m_AmountDcc;
    }

    public void setAmountDcc(AmountDcc value) {
        this.m_AmountDcc = value;
    }

    public AmountSaldo getAmountSaldo()  {
        return this.m_AmountSaldo;
    }

    public void setAmountSaldo(AmountSaldo value) {
        this.m_AmountSaldo = value;
    }

    public String getDccDisclaimer()  {
        return this.m_DccDisclaimer;
    }

    public void setDccDisclaimer(String value) {
        this.m_DccDisclaimer = value;
    }

    public String getDisclaimer()  {
        return this.m_Disclaimer;
    }

    public void setDisclaimer(String value) {
        this.m_Disclaimer = value;
    }

    public CardData getCardData()  {
        return this.m_CardData;
    }

    public void setCardData(CardData value) {
        this.m_CardData = value;
    }

    public PrintData getPrintData()  {
        return this.m_PrintData;
    }

    public void setPrintData(PrintData value) {
        this.m_PrintData = value;
    }

    public CustomerData getCustomerData()  {
        return this.m_CustomerData;
    }

    public void setCustomerData(CustomerData value) {
        this.m_CustomerData = value;
    }

    /**
     * All fields are nullable wrappers starting at null, so absence can be told apart from zero or
     * empty text.
     */
    private String m_FunctionGroup = null;
    private String m_Function = null;
    private Long m_SequenceNumber = null;
    private Long m_ResultCode = null;
    private TimeDate m_TimeStamp = null;
    private TransactionInformation m_TransactionInformation = null;
    private Amount m_Amount = null;
    private AmountDcc m_AmountDcc = null;
    private AmountSaldo m_AmountSaldo = null;
    private String m_DccDisclaimer = null;
    private String m_Disclaimer = null;
    private CardData m_CardData = null;
    private PrintData m_PrintData = null;
    private CustomerData m_CustomerData = null;

    @Override
    public XmlNode toXmlNode() {
        // The root is named sixml:Response for every function; FunctionGroup and Function appear
        // only as attributes.
        XmlNode node = new XmlNode("sixml:Response");

        // Binds the sixml prefix that the root and each child name below rely on.
        xmlSetAttribute(node, "xmlns:sixml", "http://www.six-payment-services.com/");

        if (this.m_FunctionGroup != null)
            xmlSetAttribute(node, "FunctionGroup", this.m_FunctionGroup);

        if (this.m_Function != null)
            xmlSetAttribute(node, "Function", this.m_Function);

        // A sequence number read from an empty attribute was stored as 0, so it is written back as
        // "0" rather than left out.
        if (this.m_SequenceNumber != null)
            xmlSetAttribute(node, "SequenceNumber", this.m_SequenceNumber.toString());

        if (this.m_ResultCode != null)
            xmlSetAttribute(node, "ResultCode", this.m_ResultCode.toString());

        if (this.m_TimeStamp != null)
            xmlSetAttribute(node, "TimeStamp", this.m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));

        // Sections are appended in this fixed order, and the XmlNode constructor asks for each one
        // by name.
        if (this.m_TransactionInformation != null)
            xmlAddChild(node, "sixml:TransactionInformation", this.m_TransactionInformation);

        if (this.m_Amount != null)
            xmlAddChild(node, "sixml:Amount", this.m_Amount);

        if (this.m_AmountDcc != null)
            xmlAddChild(node, "sixml:AmountDcc", this.m_AmountDcc);

        if (this.m_AmountSaldo != null)
            xmlAddChild(node, "sixml:AmountSaldo", this.m_AmountSaldo);

        // The disclaimers go out as text children, mirroring how the constructor reads them with
        // getTextContent.
        if (this.m_DccDisclaimer != null)
            xmlAddChild(node, "sixml:DccDisclaimer", this.m_DccDisclaimer);

        if (this.m_Disclaimer != null)
            xmlAddChild(node, "sixml:Disclaimer", this.m_Disclaimer);

        if (this.m_CardData != null)
            xmlAddChild(node, "sixml:CardData", this.m_CardData);

        if (this.m_PrintData != null)
            xmlAddChild(node, "sixml:PrintData", this.m_PrintData);

        if (this.m_CustomerData != null)
            xmlAddChild(node, "sixml:CustomerData", this.m_CustomerData);

        return node;
    }
}

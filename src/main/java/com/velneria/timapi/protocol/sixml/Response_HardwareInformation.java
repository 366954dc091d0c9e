/*
 * Holds the reply to a Status/HardwareInformation request and converts it to and from an XmlNode
 * tree. The XmlNode constructor reads the header attributes and the optional child elements, and
 * it hands each nested list to that type's own XmlNode constructor. toXmlNode writes the same
 * names back under a sixml:Response root. A null field means the item was absent, and
 * serialization skips it, so parsing and then serializing keeps exactly the items that were
 * present. The copy constructor gives a new message whose nested lists are rebuilt rather than
 * shared.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

public class Response_HardwareInformation extends SixmlMessage {

    /**
     * Presets the function group and name for a message built locally; every other field stays
     * null and is left out of toXmlNode until set.
     */
    public Response_HardwareInformation() {
        setFunctionGroup("Status");
        setFunction("HardwareInformation");
    }

    public Response_HardwareInformation(Response_HardwareInformation data) {
        // Passes data to the SixmlMessage copy constructor before the fields of this class are
        // copied below.
        super(data);

        this.m_FunctionGroup = data.m_FunctionGroup;
        this.m_Function = data.m_Function;
        this.m_SequenceNumber = data.m_SequenceNumber;
        this.m_ResultCode = data.m_ResultCode;
        // Strings and Longs are immutable, but the TimeDate reference is shared, so both messages
        // point at the same TimeStamp object.
        this.m_TimeStamp = data.m_TimeStamp;
        this.m_ErrorCode = data.m_ErrorCode;
        // Nested sections go through their own copy constructors, so the copy holds its own
        // HardwareList object rather than the source's; a null section stays null.
        this.m_HardwareList = (data.m_HardwareList != null) ? new HardwareList(data.m_HardwareList) : null;
        this.m_KernelVersionList = (data.m_KernelVersionList != null) ? new KernelVersionList(data.m_KernelVersionList) : null;
        this.m_SettingsList = (data.m_SettingsList != null) ? new SettingsList(data.m_SettingsList) : null;
        this.m_BatteryInformation = (data.m_BatteryInformation != null) ? new BatteryInformation(data.m_BatteryInformation) : null;
        this.m_StatisticsList = (data.m_StatisticsList != null) ? new StatisticsList(data.m_StatisticsList) : null;
    }

    /**
     * Unlike the no-argument constructor, nothing is preset here, so a missing FunctionGroup or
     * Function attribute leaves that field null.
     */
    public Response_HardwareInformation(XmlNode node) {
        if (xmlHasAttribute(node, "FunctionGroup"))
            this.m_FunctionGroup = xmlGetAttribute(node, "FunctionGroup");

        if (xmlHasAttribute(node, "Function"))
            this.m_Function = xmlGetAttribute(node, "Function");

        // An attribute that is present but empty yields 0, so SequenceNumber="" becomes 0 and "42"
        // becomes 42; text that is not a decimal long makes Long.parseLong throw
        // NumberFormatException and the constructor fails.
        if (xmlHasAttribute(node, "SequenceNumber"))
            this.m_SequenceNumber = (!xmlGetAttribute(node, "SequenceNumber").isEmpty()) ? Long.parseLong(xmlGetAttribute(node, "SequenceNumber")) : 0;

        if (xmlHasAttribute(node, "ResultCode"))
            this.m_ResultCode = (!xmlGetAttribute(node, "ResultCode").isEmpty()) ? Long.parseLong(xmlGetAttribute(node, "ResultCode")) : 0;

        // Read with the same pattern string that toXmlNode formats with, so a timestamp written by
        // this class parses back here.
        if (xmlHasAttribute(node, "TimeStamp"))
            this.m_TimeStamp = new TimeDate("yyyyMMdd'T'HHmmssZ", xmlGetAttribute(node, "TimeStamp"));

        // ErrorCode is the text of a child element rather than an attribute; empty text gives 0,
        // as with the header numbers.
        if (xmlHasChild(node, "sixml:ErrorCode"))
            this.m_ErrorCode = (!xmlGetChild(node, "sixml:ErrorCode").getTextContent().isEmpty()) ? Long.parseLong(xmlGetChild(node, "sixml:ErrorCode").getTextContent()) : 0;

        // Each nested section is built from its own child node by that type's XmlNode constructor;
        // an absent child leaves the field null, not an empty list.
        if (xmlHasChild(node, "sixml:HardwareList"))
            this.m_HardwareList = new HardwareList(xmlGetChild(node, "sixml:HardwareList"));

        if (xmlHasChild(node, "sixml:KernelVersionList"))
            this.m_KernelVersionList = new KernelVersionList(xmlGetChild(node, "sixml:KernelVersionList"));

        if (xmlHasChild(node, "sixml:SettingsList"))
            this.m_SettingsList = new SettingsList(xmlGetChild(node, "sixml:SettingsList"));

        if (xmlHasChild(node, "sixml:BatteryInformation"))
            this.m_BatteryInformation = new BatteryInformation(xmlGetChild(node, "sixml:BatteryInformation"));

        if (xmlHasChild(node, "sixml:StatisticsList"))
            this.m_StatisticsList = new StatisticsList(xmlGetChild(node, "sixml:StatisticsList"));
    }

    /**
     * Overrides the SixmlMessage accessor so code holding the base type reads this class's field.
     */
    @Override
    public String getFunctionGroup()  {
        return this.m_FunctionGroup;
    }

    /**
     * Setters store the value as given with no check; passing null removes the item from the next
     * toXmlNode output.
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

    public Long getErrorCode()  {
        return this.m_ErrorCode;
    }

    public void setErrorCode(Long value) {
        this.m_ErrorCode = value;
    }

    public HardwareList getHardwareList()  {
        return this.m_HardwareList;
    }

    public void setHardwareList(HardwareList value) {
        this.m_HardwareList = value;
    }

    public KernelVersionList getKernelVersionList()  {
        return this.m_KernelVersionList;
    }

    public void setKernelVersionList(KernelVersionList value) {
        this.m_KernelVersionList = value;
    }

    public SettingsList getSettingsList()  {
        return this.m_SettingsList;
    }

    public void setSettingsList(SettingsList value) {
        this.m_SettingsList = value;
    }

    public BatteryInformation getBatteryInformation()  {
        return this.m_BatteryInformation;
    }

    public void setBatteryInformation(BatteryInformation value) {
        this.m_BatteryInformation = value;
    }

    public StatisticsList getStatisticsList()  {
        return this.m_StatisticsList;
    }

    public void setStatisticsList(StatisticsList value) {
        this.m_StatisticsList = value;
    }

    /**
     * Every field starts null, meaning absent; toXmlNode emits only non-null fields, and the
     * XmlNode constructor sets only those it finds.
     */
    private String m_FunctionGroup = null;
    private String m_Function = null;
    private Long m_SequenceNumber = null;
    private Long m_ResultCode = null;
    private TimeDate m_TimeStamp = null;
    private Long m_ErrorCode = null;
    private HardwareList m_HardwareList = null;
    private KernelVersionList m_KernelVersionList = null;
    private SettingsList m_SettingsList = null;
    private BatteryInformation m_BatteryInformation = null;
    private StatisticsList m_StatisticsList = null;

    @Override
    public XmlNode toXmlNode() {
        // The root element is always sixml:Response regardless of FunctionGroup or Function, which
        // travel only as attributes.
        XmlNode node = new XmlNode("sixml:Response");

        // Declares the sixml namespace prefix used by the root and by every child name written
        // below.
        xmlSetAttribute(node, "xmlns:sixml", "http://www.six-payment-services.com/");

        if (this.m_FunctionGroup != null)
            xmlSetAttribute(node, "FunctionGroup", this.m_FunctionGroup);

        if (this.m_Function != null)
            xmlSetAttribute(node, "Function", this.m_Function);

        // Longs are written with toString, so a value parsed from an empty attribute comes back
        // out as "0" rather than being omitted.
        if (this.m_SequenceNumber != null)
            xmlSetAttribute(node, "SequenceNumber", this.m_SequenceNumber.toString());

        if (this.m_ResultCode != null)
            xmlSetAttribute(node, "ResultCode", this.m_ResultCode.toString());

        if (this.m_TimeStamp != null)
            xmlSetAttribute(node, "TimeStamp", this.m_TimeStamp.format("yyyyMMdd'T'HHmmssZ"));

        // Children are appended in this order, error code first and then the five sections; the
        // XmlNode constructor asks for each child by name.
        if (this.m_ErrorCode != null)
            xmlAddChild(node, "sixml:ErrorCode", this.m_ErrorCode.toString());

        if (this.m_HardwareList != null)
            xmlAddChild(node, "sixml:HardwareList", this.m_HardwareList);

        if (this.m_KernelVersionList != null)
            xmlAddChild(node, "sixml:KernelVersionList", this.m_KernelVersionList);

        if (this.m_SettingsList != null)
            xmlAddChild(node, "sixml:SettingsList", this.m_SettingsList);

        if (this.m_BatteryInformation != null)
            xmlAddChild(node, "sixml:BatteryInformation", this.m_BatteryInformation);

        if (this.m_StatisticsList != null)
            xmlAddChild(node, "sixml:StatisticsList", this.m_StatisticsList);

        return node;
    }
}

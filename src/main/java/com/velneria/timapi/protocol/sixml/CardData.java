/*
 * Maps a sixml:CardData XML element to a Java object and back. The XmlNode constructor reads each
 * known attribute and child element into nullable fields, toXmlNode writes every non-null field
 * back under the same name, and the copy constructor duplicates an existing instance. Getters and
 * setters sit between these steps so callers can read or change card fields before the object is
 * serialized again. A null field means the attribute or child is absent, so it is left out of the
 * output rather than written empty. Hex strings become byte arrays, numeric attributes become
 * Integer or Long, and the expiry date becomes a TimeDate.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.ConversionHelper;
import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.TimeDate;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

public class CardData extends SixmlContainer {
	public CardData() {}
	
	/**
	 * Strings, numbers, byte arrays and the TimeDate are copied by reference, so the new object
	 * and src share the same arrays and date object. The nested CardTrackData entries and the two
	 * list objects are instead rebuilt through their own copy constructors.
	 */
	public CardData(CardData src) {
		super(src);
			
		m_PosEntryMode = src.m_PosEntryMode;
		m_Aid = src.m_Aid;
		m_Acc = src.m_Acc;
		m_Asrpd = src.m_Asrpd;
		m_Cardholder = src.m_Cardholder;
		m_CardNumber = src.m_CardNumber;
		m_CardNumberPrintable = src.m_CardNumberPrintable;
		m_CardNumberPrintableCardholder = src.m_CardNumberPrintableCardholder;
		m_CardNumberEnc = src.m_CardNumberEnc;
		m_CardNumberEncKeyIndex = src.m_CardNumberEncKeyIndex;
		m_CardExpiryDate = src.m_CardExpiryDate;
		m_CardProductType = src.m_CardProductType;
		m_BrandName = src.m_BrandName;
		m_TenderName = src.m_TenderName;
		m_CardRef = src.m_CardRef;
		m_CardCountryCode = src.m_CardCountryCode;
		m_TerminalCountryCode = src.m_TerminalCountryCode;
		m_Uid = src.m_Uid;
		// Null entries in the source list stay null in the copy, so the list keeps its length and
		// element positions; for example [a, null] becomes [copy of a, null].
		for (CardTrackData element : src.m_CardTrackData)
			m_CardTrackData.add(element != null ? new CardTrackData(element) : null);
		// A null list in src stays null here, so the copy also leaves the LoyaltyInformationList
		// child out of its XML.
		m_LoyaltyInformationList = src.m_LoyaltyInformationList != null ? new LoyaltyInformationList(src.m_LoyaltyInformationList) : null;
		m_ProcessingDisposition = src.m_ProcessingDisposition;
		m_CardType = src.m_CardType;
		m_Language = src.m_Language;
		m_CertificatonDataList = src.m_CertificatonDataList != null ? new CertificatonDataList(src.m_CertificatonDataList) : null;

	}
	
	/**
	 * Each attribute is read only when present, so a missing one leaves its field null and the
	 * next toXmlNode omits it. This keeps an absent string apart from an empty one.
	 */
	public CardData(XmlNode xmlElement) {
		if (xmlHasAttribute(xmlElement, "PosEntryMode")) {
			String attr = xmlGetAttribute(xmlElement, "PosEntryMode");
			// An attribute that is present but empty becomes 0 instead of null, so PosEntryMode=""
			// is written back as "0". A non-numeric value makes Integer.parseInt throw
			// NumberFormatException, which escapes the constructor.
			m_PosEntryMode = !attr.isEmpty() ? Integer.parseInt(xmlGetAttribute(xmlElement, "PosEntryMode")) : 0;
		}
		if (xmlHasAttribute(xmlElement, "Aid"))
			m_Aid = xmlGetAttribute(xmlElement, "Aid");
		if (xmlHasAttribute(xmlElement, "Acc"))
			m_Acc = xmlGetAttribute(xmlElement, "Acc");
		if (xmlHasAttribute(xmlElement, "Asrpd"))
			m_Asrpd = ConversionHelper.hexStringToByte(xmlGetAttribute(xmlElement, "Asrpd"));
		if (xmlHasAttribute(xmlElement, "Cardholder"))
			m_Cardholder = xmlGetAttribute(xmlElement, "Cardholder");
		if (xmlHasAttribute(xmlElement, "CardNumber"))
			m_CardNumber = xmlGetAttribute(xmlElement, "CardNumber");
		if (xmlHasAttribute(xmlElement, "CardNumberPrintable"))
			m_CardNumberPrintable = xmlGetAttribute(xmlElement, "CardNumberPrintable");
		if (xmlHasAttribute(xmlElement, "CardNumberPrintableCardholder"))
			m_CardNumberPrintableCardholder = xmlGetAttribute(xmlElement, "CardNumberPrintableCardholder");
		if (xmlHasAttribute(xmlElement, "CardNumberEnc"))
			m_CardNumberEnc = ConversionHelper.hexStringToByte(xmlGetAttribute(xmlElement, "CardNumberEnc"));
		if (xmlHasAttribute(xmlElement, "CardNumberEncKeyIndex")) {
			String attr = xmlGetAttribute(xmlElement, "CardNumberEncKeyIndex");
			// Same empty-to-0 rule as PosEntryMode, but parsed as a Long, as are the two country
			// codes and CardType below.
			m_CardNumberEncKeyIndex = !attr.isEmpty() ? Long.parseLong(xmlGetAttribute(xmlElement, "CardNumberEncKeyIndex")) : 0;
		}
		if (xmlHasAttribute(xmlElement, "CardExpiryDate")) {
			// Parsed with the MMyy pattern, the same pattern toXmlNode formats with, so the date
			// is read and written in one layout.
			m_CardExpiryDate = new TimeDate("MMyy", xmlGetAttribute(xmlElement, "CardExpiryDate"));
		}
		if (xmlHasAttribute(xmlElement, "CardProductType"))
			m_CardProductType = xmlGetAttribute(xmlElement, "CardProductType");
		if (xmlHasAttribute(xmlElement, "BrandName"))
			m_BrandName = xmlGetAttribute(xmlElement, "BrandName");
		if (xmlHasAttribute(xmlElement, "TenderName"))
			m_TenderName = xmlGetAttribute(xmlElement, "TenderName");
		if (xmlHasAttribute(xmlElement, "CardRef"))
			m_CardRef = xmlGetAttribute(xmlElement, "CardRef");
		if (xmlHasAttribute(xmlElement, "CardCountryCode")) {
			String attr = xmlGetAttribute(xmlElement, "CardCountryCode");
			m_CardCountryCode = !attr.isEmpty() ? Long.parseLong(xmlGetAttribute(xmlElement, "CardCountryCode")) : 0;
		}
		if (xmlHasAttribute(xmlElement, "TerminalCountryCode")) {
			String attr = xmlGetAttribute(xmlElement, "TerminalCountryCode");
			m_TerminalCountryCode = !attr.isEmpty() ? Long.parseLong(xmlGetAttribute(xmlElement, "TerminalCountryCode")) : 0;
		}
		if (xmlHasAttribute(xmlElement, "Uid"))
			m_Uid = xmlGetAttribute(xmlElement, "Uid");
		// Each repeated sixml:CardTrackData child adds one entry, in document order. With no such
		// child the list stays empty.
		for (XmlNode node : xmlGetChildren(xmlElement, "sixml:CardTrackData")) {
			m_CardTrackData.add(new CardTrackData(node));
		}
		if (xmlHasChild(xmlElement, "sixml:LoyaltyInformationList"))
			m_LoyaltyInformationList = new LoyaltyInformationList(xmlGetChild(xmlElement, "sixml:LoyaltyInformationList"));
		if (xmlHasAttribute(xmlElement, "ProcessingDisposition"))
			m_ProcessingDisposition = xmlGetAttribute(xmlElement, "ProcessingDisposition");
		if (xmlHasAttribute(xmlElement, "CardType")) {
			String attr = xmlGetAttribute(xmlElement, "CardType");	
			m_CardType = !attr.isEmpty() ? Long.parseLong(xmlGetAttribute(xmlElement, "CardType")) : 0;
		}
		// Language is carried as the text of a child element, not as an attribute, and toXmlNode
		// writes it back the same way.
		if (xmlHasChild(xmlElement, "sixml:Language"))
			m_Language = xmlGetChild(xmlElement, "sixml:Language").getTextContent();
		if (xmlHasChild(xmlElement, "sixml:CertificatonDataList"))
			m_CertificatonDataList = new CertificatonDataList(xmlGetChild(xmlElement, "sixml:CertificatonDataList"));
	}
	
	@Override
	public XmlNode toXmlNode() {
		XmlNode element = new XmlNode("sixml:CardData");
		// Integer and Long fields are written with toString, so a value of 0 produces "0", while
		// null drops the attribute entirely.
		if (m_PosEntryMode != null) {
			xmlSetAttribute(element, "PosEntryMode", m_PosEntryMode.toString());
		}
		if (m_Aid != null) {
			xmlSetAttribute(element, "Aid", m_Aid);
		}
		if (m_Acc != null) {
			xmlSetAttribute(element, "Acc", m_Acc);
		}
		if (m_Asrpd != null) {
			xmlSetAttribute(element, "Asrpd", ConversionHelper.byteToHexString(m_Asrpd));
		}
		if (m_Cardholder != null) {
			xmlSetAttribute(element, "Cardholder", m_Cardholder);
		}
		if (m_CardNumber != null) {
			xmlSetAttribute(element, "CardNumber", m_CardNumber);
		}
		if (m_CardNumberPrintable != null) {
			xmlSetAttribute(element, "CardNumberPrintable", m_CardNumberPrintable);
		}
		if (m_CardNumberPrintableCardholder != null) {
			xmlSetAttribute(element, "CardNumberPrintableCardholder", m_CardNumberPrintableCardholder);
		}
		if (m_CardNumberEnc != null) {
			xmlSetAttribute(element, "CardNumberEnc", ConversionHelper.byteToHexString(m_CardNumberEnc));
		}
		if (m_CardNumberEncKeyIndex != null) {
			xmlSetAttribute(element, "CardNumberEncKeyIndex", m_CardNumberEncKeyIndex.toString());
		}
		if (m_CardExpiryDate != null) {
			xmlSetAttribute(element, "CardExpiryDate",  m_CardExpiryDate.format("MMyy"));
		}
		if (m_CardProductType != null) {
			xmlSetAttribute(element, "CardProductType", m_CardProductType);
		}	
		if (m_BrandName != null) {
			xmlSetAttribute(element, "BrandName", m_BrandName);
		}
		if (m_TenderName != null) {
			xmlSetAttribute(element, "TenderName", m_TenderName);
		}
		if (m_CardRef != null) {
			xmlSetAttribute(element, "CardRef", m_CardRef);
		}			
		if (m_CardCountryCode != null) {
			xmlSetAttribute(element, "CardCountryCode", m_CardCountryCode.toString());
		}	
		if (m_TerminalCountryCode != null) {
			xmlSetAttribute(element, "TerminalCountryCode", m_TerminalCountryCode.toString());
		}
		if (m_Uid != null) {
			xmlSetAttribute(element, "Uid", m_Uid);
		}
		// Every list entry is appended in list order, one sixml:CardTrackData child per element.
		for (CardTrackData child : m_CardTrackData)
			xmlAddChild(element,"sixml:CardTrackData", child);
		if (m_LoyaltyInformationList != null) {
			xmlAddChild(element,"sixml:LoyaltyInformationList", m_LoyaltyInformationList);
		}	
		if (m_ProcessingDisposition != null) {
			xmlSetAttribute(element, "ProcessingDisposition", m_ProcessingDisposition);
		}	
		if (m_CardType != null) {
			xmlSetAttribute(element, "CardType", m_CardType.toString());
		}	
		if (m_Language != null) {
			xmlAddChild(element, "sixml:Language", m_Language);
		}
		if (m_CertificatonDataList != null) {
			xmlAddChild(element,"sixml:CertificatonDataList", m_CertificatonDataList);
		}
		return element;

	}

	/**
	 * Every field starts null, meaning not present. Only m_CardTrackData starts non-null, as an
	 * empty list.
	 */
	private Integer m_PosEntryMode = null;
	private String m_Aid = null;
	private String m_Acc = null;
	private byte[] m_Asrpd = null;
	private String m_Cardholder = null;
	private String m_CardNumber = null;
	private String m_CardNumberPrintable = null;
	private String m_CardNumberPrintableCardholder = null;
	private byte[] m_CardNumberEnc = null;
	private Long m_CardNumberEncKeyIndex = null;
	private TimeDate m_CardExpiryDate = null;
	private String m_CardProductType = null;
	private String m_BrandName = null;
	private String m_TenderName = null;
	private String m_CardRef = null;
	private Long m_CardCountryCode = null;
	private Long m_TerminalCountryCode = null;
	private String m_Uid = null;
	/**
	 * Final and never replaced, so the list created here is the same list that getCardTrackData
	 * hands out.
	 */
	private final List<CardTrackData> m_CardTrackData = new ArrayList<>();
	private LoyaltyInformationList m_LoyaltyInformationList = null;
	private String m_ProcessingDisposition = null;
	private Long m_CardType = null;
	private String m_Language = null;
	private CertificatonDataList m_CertificatonDataList = null;
	
	public Integer getPosEntryMode() {
		return m_PosEntryMode;
	}
	
	public void setPosEntryMode(Integer value) {
		m_PosEntryMode = value;
	}
	
	public String getAid() {
		return m_Aid;
	}
	
	public void setAid(String value) {
		m_Aid = value;
	}	
		
	public String getAcc() {
		return m_Acc;
	}
	
	public void setAcc(String value) {
		m_Acc = value;
	}
	
	public byte[] getAsrpd() {
		return m_Asrpd;
	}
	
	/**
	 * Stores the caller's array itself, so later changes to that array show up in the next
	 * toXmlNode output.
	 */
	public void setAsrpd(byte[] value) {
		m_Asrpd = value;
	}

	public String getCardholder() {
		return m_Cardholder;
	}
	
	public void setCardholder(String value) {
		m_Cardholder = value;
	}

	public String getCardNumber() {
		return m_CardNumber;
	}
	
	public void setCardNumber(String value) {
		m_CardNumber = value;
	}

	public String getCardNumberPrintable() {
		return m_CardNumberPrintable;
	}
	
	public void setCardNumberPrintable(String value) {
		m_CardNumberPrintable = value;
	}	

	public String getCardNumberPrintableCardholder() {
		return m_CardNumberPrintableCardholder;
	}
	
	public void setCardNumberPrintableCardholder(String value) {
		m_CardNumberPrintableCardholder = value;
	}

	public byte[] getCardNumberEnc() {
		return m_CardNumberEnc;
	}
	
	public void setCardNumberEnc(byte[] value) {
		m_CardNumberEnc = value;
	}

	public Long getCardNumberEncKeyIndex() {
		return m_CardNumberEncKeyIndex;
	}
	
	public void setCardNumberEncKeyIndex(Long value) {
		m_CardNumberEncKeyIndex = value;
	}

	public TimeDate getCardExpiryDate() {
		return m_CardExpiryDate;
	}
	
	public void setCardExpiryDate(TimeDate value) {
		m_CardExpiryDate = value;
	}
	
	public String getCardProductType() {
		return m_CardProductType;
	}
	
	public void setCardProductType(String value) {
		m_CardProductType = value;
	}		
	
	public String getBrandName() {
		return m_BrandName;
	}
	
	public void setBrandName(String value) {
		m_BrandName = value;
	}		

	public String getTenderName() {
		return m_TenderName;
	}
	
	public void setTenderName(String value) {
		m_TenderName = value;
	}

	public String getCardRef() {
		return m_CardRef;
	}
	
	public void setCardRef(String value) {
		m_CardRef = value;
	}	

	public Long getCardCountryCode() {
		return m_CardCountryCode;
	}
	
	public void setCardCountryCode(Long value) {
		m_CardCountryCode = value;
	}

	public Long getTerminalCountryCode() {
		return m_TerminalCountryCode; 
	}
	
	public void setTerminalCountryCode(Long value) {
		m_TerminalCountryCode = value;
	}

	public String getUid() {
		return m_Uid;
	}
	
	public void setUid(String value) {
		m_Uid = value;
	}

	/**
	 * Returns the live list rather than a copy, and there is no setter. Callers add or remove
	 * track data through this list, and their changes appear in the next toXmlNode.
	 */
	public List<CardTrackData> getCardTrackData() {
		return m_CardTrackData;
	}

	public LoyaltyInformationList getLoyaltyInformationList() {
		return m_LoyaltyInformationList;
	}
	
	public void setLoyaltyInformationList(LoyaltyInformationList value) {
		m_LoyaltyInformationList = value;
	}

	public String getProcessingDisposition() {
		return m_ProcessingDisposition;
	}
	
	public void setProcessingDisposition(String value) {
		m_ProcessingDisposition = value;
	}
	
	public Long getCardType() {
		return m_CardType;
	}
	
	public void setCardType(Long value) {
		m_CardType = value;
	}

	public String getLanguage() {
		return m_Language;
	}
	
	public void setLanguage(String value) {
		m_Language = value;
	}
	
	public CertificatonDataList getCertificatonDataList() {
		return m_CertificatonDataList;
	}
	
	public void setCertificatonDataList(CertificatonDataList value) {
		m_CertificatonDataList = value;
	}
}

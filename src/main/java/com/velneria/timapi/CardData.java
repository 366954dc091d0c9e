/*
 * Getter-only record of card details: entry mode, identifiers, three forms of the card number, an
 * enc form with its key index, expiry, brand and tender names, track data, loyalty information,
 * processing disposition, country codes and product type. The 23-argument constructor copies each
 * argument straight into a final field with no checks. Each getter returns its field unchanged, so
 * the arrays, the track list and the loyalty map are shared with whoever built the object.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.CardProductType;
import com.velneria.timapi.constants.PosEntryMode;
import com.velneria.timapi.constants.ProcessingDisposition;
import java.util.List;
import java.util.Map;

/** Card data and application selection data. */
public class CardData {
    private final PosEntryMode posEntryMode;
    private final String aid;
    private final String acc;
    /**
     * cardNumber, cardNumberPrintable and cardNumberPrintableCardholder are independent fields,
     * and any of them may be null without affecting the others.
     */
    private final String cardNumber;
    private final String cardNumberPrintable;
    private final String cardNumberPrintableCardholder;
    private final byte[] cardNumberEnc;
    /**
     * The key index is a primitive int, so it still holds a number when cardNumberEnc is null.
     */
    private final int cardNumberEncKeyIndex;
    private final TimeDate cardExpiryDate;
    private final String brandName;
    private final String tenderName;
    private final List<CardTrackData> cardTrackDatas;
    /**
     * Maps string keys to raw byte arrays, and neither the map nor its arrays are copied.
     */
    private final Map<String, byte[]> loyaltyInformation;
    private final String cardRef;
    private final ProcessingDisposition processingDisposition;
    private final String language;
    /**
     * The country codes are boxed Integer and may be null, so unboxing one into an int without a
     * null check throws NullPointerException.
     */
    private final Integer cardCountryCode;
    private final Integer terminalCountryCode;
    private final String uid;
    private final byte[] asrpd;
    private final CardProductType cardProductType;
    /**
     * cardType is a boxed Long that may be null, and it is separate from the enum cardProductType
     * above it.
     */
    private final Long cardType;
    private final String cardholder;

    /**
     * Arguments follow field order, and many are Strings, so a swapped pair such as aid and acc
     * still compiles.
     */
    public CardData(PosEntryMode posEntryMode, String aid, String acc, String cardNumber, String cardNumberPrintable, String cardNumberPrintableCardholder, byte[] cardNumberEnc, int cardNumberEncKeyIndex, TimeDate cardExpiryDate, String brandName, String tenderName, List<CardTrackData> cardTrackDatas, Map<String, byte[]> loyaltyInformation, String cardRef, ProcessingDisposition processingDisposition, String language, Integer cardCountryCode, Integer terminalCountryCode, String uid, byte[] asrpd, CardProductType cardProductType, Long cardType, String cardholder) {
        this.posEntryMode = posEntryMode;
        this.aid = aid;
        this.acc = acc;
        this.cardNumber = cardNumber;
        this.cardNumberPrintable = cardNumberPrintable;
        this.cardNumberPrintableCardholder = cardNumberPrintableCardholder;
        this.cardNumberEnc = cardNumberEnc;
        this.cardNumberEncKeyIndex = cardNumberEncKeyIndex;
        this.cardExpiryDate = cardExpiryDate;
        this.brandName = brandName;
        this.tenderName = tenderName;
        this.cardTrackDatas = cardTrackDatas;
        this.loyaltyInformation = loyaltyInformation;
        this.cardRef = cardRef;
        this.processingDisposition = processingDisposition;
        this.language = language;
        this.cardCountryCode = cardCountryCode;
        this.terminalCountryCode = terminalCountryCode;
        this.uid = uid;
        this.asrpd = asrpd;
        this.cardProductType = cardProductType;
        this.cardType = cardType;
        this.cardholder = cardholder;
    }

    public PosEntryMode getPosEntryMode() {
        return posEntryMode;
    }

    public String getAid() {
        return aid;
    }

    public String getAcc() {
        return acc;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardNumberPrintable() {
        return cardNumberPrintable;
    }

    public String getCardNumberPrintableCardholder() {
        return cardNumberPrintableCardholder;
    }

    public byte[] getCardNumberEnc() {
        return cardNumberEnc;
    }

    public int getCardNumberEncKeyIndex() {
        return cardNumberEncKeyIndex;
    }

    public TimeDate getCardExpiryDate() {
        return cardExpiryDate;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getTenderName() {
        return tenderName;
    }

    public List<CardTrackData> getCardTrackDatas() {
        return cardTrackDatas;
    }

    public Map<String, byte[]> getLoyaltyInformation() {
        return loyaltyInformation;
    }

    public String getCardRef() {
        return cardRef;
    }

    public ProcessingDisposition getProcessingDisposition() {
        return processingDisposition;
    }

    public String getLanguage() {
        return language;
    }

    public Integer getCardCountryCode() {
        return cardCountryCode;
    }

    public Integer getTerminalCountryCode() {
        return terminalCountryCode;
    }

    public String getUid() {
        return uid;
    }

    public byte[] getAsrpd() {
        return asrpd;
    }

    public CardProductType getCardProductType() {
        return cardProductType;
    }

    public Long getCardType() {
        return cardType;
    }

    public String getCardholder() {
        return cardholder;
    }
}

/*
 * Holds transaction details as a value object whose eighteen fields are all final and set once by
 * the constructor. Each getter returns its field unchanged, and toString lists every field in
 * declaration order, so reading an instance never alters it. There are no setters; a different
 * value means building a new instance.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.Cvm;
import com.velneria.timapi.constants.MerchantAction;
import com.velneria.timapi.constants.PosEntryMode;

public class TransactionInformation {
    private final PosEntryMode posEntryMode;
    private final Cvm cvm;
    private final MerchantAction merchantAction;
    private final String authCode;
    private final TimeDate timeStamp;
    private final Long transRef;
    private final Long transSeq;
    /**
     * acqId is the only primitive field, so it always holds a number, while the boxed Long and
     * Boolean fields, like the object fields, may be null.
     */
    private final int acqId;
    private final SignatureInformation signatureInformation;
    private final String trmTransRef;
    private final String acqTransRef;
    private final String sixTrxRefNum;
    private final String cardholder;
    private final String clientIdentifier;
    private final String accountNumber;
    private final Long personOid;
    private final String cardId;
    private final Boolean ngvUsedFlag;

    /**
     * Arguments are stored as given, with no null checks and no copying, so the instance shares
     * any object the caller passes. The parameter order matches the field order, and several
     * adjacent parameters share a type (String or Long), so swapped arguments still compile.
     */
    public TransactionInformation(PosEntryMode posEntryMode, Cvm cvm, MerchantAction merchantAction,
            String authCode, TimeDate timeStamp, Long transRef, Long transSeq, int acqId,
            SignatureInformation signatureInformation, String trmTransRef, String acqTransRef,
            String sixTrxRefNum, String cardholder, String clientIdentifier, String accountNumber,
            Long personOid, String cardId, Boolean ngvUsedFlag) {
        this.posEntryMode = posEntryMode;
        this.cvm = cvm;
        this.merchantAction = merchantAction;
        this.authCode = authCode;
        this.timeStamp = timeStamp;
        this.transRef = transRef;
        this.transSeq = transSeq;
        this.acqId = acqId;
        this.signatureInformation = signatureInformation;
        this.trmTransRef = trmTransRef;
        this.acqTransRef = acqTransRef;
        this.sixTrxRefNum = sixTrxRefNum;
        this.cardholder = cardholder;
        this.clientIdentifier = clientIdentifier;
        this.accountNumber = accountNumber;
        this.personOid = personOid;
        this.cardId = cardId;
        this.ngvUsedFlag = ngvUsedFlag;
    }

    public PosEntryMode getPosEntryMode() {
        return posEntryMode;
    }

    public Cvm getCvm() {
        return cvm;
    }

    public MerchantAction getMerchantAction() {
        return merchantAction;
    }

    public String getAuthCode() {
        return authCode;
    }

    public TimeDate getTimeStamp() {
        return timeStamp;
    }

    public Long getTransRef() {
        return transRef;
    }

    public Long getTransSeq() {
        return transSeq;
    }

    public int getAcqId() {
        return acqId;
    }

    public SignatureInformation getSignatureInformation() {
        return signatureInformation;
    }

    public String getTrmTransRef() {
        return trmTransRef;
    }

    public String getAcqTransRef() {
        return acqTransRef;
    }

    public String getSixTrxRefNum() {
        return sixTrxRefNum;
    }

    /**
     * The getter is named getCardholderName, though both the field and the toString label are
     * cardholder.
     */
    public String getCardholderName() {
        return cardholder;
    }

    public String getClientIdentifier() {
        return clientIdentifier;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public Long getPersonOid() {
        return personOid;
    }

    public String getCardId() {
        return cardId;
    }

    /**
     * Returns a Boolean that may be null; assigning it straight to a boolean unboxes it and throws
     * NullPointerException when it is null.
     */
    public Boolean getNGVUsedFlag() {
        return ngvUsedFlag;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // getClass() makes a subclass print its own canonical name rather than
        // TransactionInformation.
        builder.append(getClass().getCanonicalName()).append("(");
        // Each pair is written as name=value, separated by one space, and StringBuilder prints a
        // null field as the text null, so an instance with no cvm shows "... cvm=null
        // merchantAction=...".
        builder.append("posEntryMode=").append(posEntryMode);
        builder.append(" cvm=").append(cvm);
        builder.append(" merchantAction=").append(merchantAction);
        builder.append(" authCode=").append(authCode);
        builder.append(" timeStamp=").append(timeStamp);
        builder.append(" transRef=").append(transRef);
        builder.append(" transSeq=").append(transSeq);
        builder.append(" acqId=").append(acqId);
        builder.append(" signatureInformation=").append(signatureInformation);
        builder.append(" trmTransRef=").append(trmTransRef);
        builder.append(" acqTransRef=").append(acqTransRef);
        builder.append(" sixTrxRefNum=").append(sixTrxRefNum);
        builder.append(" cardholder=").append(cardholder);
        builder.append(" clientIdentifier=").append(clientIdentifier);
        builder.append(" accountNumber=").append(accountNumber);
        builder.append(" personOid=").append(personOid);
        builder.append(" cardId=").append(cardId);
        builder.append(" ngvUsedFlag=").append(ngvUsedFlag);
        builder.append(")");
        return builder.toString();
    }
}

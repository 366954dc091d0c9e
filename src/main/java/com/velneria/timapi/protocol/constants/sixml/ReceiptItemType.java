/*
 * Translates the SIXml name of a receipt item into the matching TIM API ReceiptItemType constant.
 * Each of the 41 constants pairs its wire spelling with a TIM API constant, and convert scans them
 * in declaration order until one spelling equals the input. Only the SIXml-to-TIM API direction
 * exists here, and an unknown name is an error rather than a null.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml ReceiptItemType values.
 */
public enum ReceiptItemType {
	/**
	 * Spellings must stay distinct, since convert returns the first match; adding an item needs
	 * both its exact SIXml spelling and its TIM API counterpart.
	 */
	ACT_ID("ActId", com.velneria.timapi.constants.ReceiptItemType.ACT_ID),
	ACC_PER("AccPer", com.velneria.timapi.constants.ReceiptItemType.ACC_PER),
	ACQ_ID("AcqId", com.velneria.timapi.constants.ReceiptItemType.ACQ_ID),
	AID("Aid", com.velneria.timapi.constants.ReceiptItemType.AID),
	AMOUNT("Amount", com.velneria.timapi.constants.ReceiptItemType.AMOUNT),
	/**
	 * Matching is on the whole string, so "Amount" stops at AMOUNT above and never reaches
	 * AMOUNT_DCC or AMOUNT_OTHER.
	 */
	AMOUNT_DCC("AmountDcc", com.velneria.timapi.constants.ReceiptItemType.AMOUNT_DCC),
	AMOUNT_OTHER("AmountOther", com.velneria.timapi.constants.ReceiptItemType.AMOUNT_OTHER),
	AMOUNT_SALDO("AmountSaldo", com.velneria.timapi.constants.ReceiptItemType.AMOUNT_SALDO),
	AUTH_CODE("AuthCode", com.velneria.timapi.constants.ReceiptItemType.AUTH_CODE),
	BRAND_NAME("BrandName", com.velneria.timapi.constants.ReceiptItemType.BRAND_NAME),
	CARD_EXPIRY_DATE("CardExpiryDate", com.velneria.timapi.constants.ReceiptItemType.CARD_EXPIRY_DATE),
	CARD_NUMBER_ENC("CardNumberEnc", com.velneria.timapi.constants.ReceiptItemType.CARD_NUMBER_ENC),
	CARD_NUMBER_PRINTABLE_CARDHOLDER("CardNumberPrintableCardholder", com.velneria.timapi.constants.ReceiptItemType.CARD_NUMBER_PRINTABLE_CARDHOLDER),
	CARD_NUMBER_PRINTABLE_MERCHANT("CardNumberPrintableMerchant", com.velneria.timapi.constants.ReceiptItemType.CARD_NUMBER_PRINTABLE_MERCHANT),
	CURRENCY("Currency", com.velneria.timapi.constants.ReceiptItemType.CURRENCY),
	CURRENCY_DCC("CurrencyDcc", com.velneria.timapi.constants.ReceiptItemType.CURRENCY_DCC),
	DCC_DISCLAIMER("DccDisclaimer", com.velneria.timapi.constants.ReceiptItemType.DCC_DISCLAIMER),
	DISCLAIMER("Disclaimer", com.velneria.timapi.constants.ReceiptItemType.DISCLAIMER),
	ECR_SEQ_COUNTER("EcrSeqCounter", com.velneria.timapi.constants.ReceiptItemType.ECR_SEQ_COUNTER),
	EXPONENT("Exponent", com.velneria.timapi.constants.ReceiptItemType.EXPONENT),
	EXPONENT_DCC("ExponentDcc", com.velneria.timapi.constants.ReceiptItemType.EXPONENT_DCC),
	INSTALLMENT_DISCLAIMER("InstallmentDisclaimer", com.velneria.timapi.constants.ReceiptItemType.INSTALLMENT_DISCLAIMER),
	KEY_PAN_RECEIPT_INDEX("KeyPanReceiptIndex", com.velneria.timapi.constants.ReceiptItemType.KEY_PAN_RECEIPT_INDEX),
	/**
	 * The plain and Regulated DCC items are separate spellings; "MarkupDcc" does not match
	 * MARKUP_DCC_REGULATED because no prefix matching takes place.
	 */
	MARKUP_DCC("MarkupDcc", com.velneria.timapi.constants.ReceiptItemType.MARKUP_DCC),
	MARKUP_DCC_REGULATED("MarkupDccRegulated", com.velneria.timapi.constants.ReceiptItemType.MARKUP_DCC_REGULATED),
	MARKUP_EXPONENT_DCC("MarkupExponentDcc", com.velneria.timapi.constants.ReceiptItemType.MARKUP_EXPONENT_DCC),
	MARKUP_EXPONENT_DCC_REGULATED("MarkupExponentDccRegulated", com.velneria.timapi.constants.ReceiptItemType.MARKUP_EXPONENT_DCC_REGULATED),
	NUMBER_OF_INSTALLMENTS("NumberOfInstallments", com.velneria.timapi.constants.ReceiptItemType.NUMBER_OF_INSTALLMENTS),
	ORIGINAL_TRANS_REF("OriginalTransRef", com.velneria.timapi.constants.ReceiptItemType.ORIGINAL_TRANS_REF),
	PAN_RECEIPT_DOL_INDEX("PanReceiptDolIndex", com.velneria.timapi.constants.ReceiptItemType.PAN_RECEIPT_DOL_INDEX),
	POS_ENTRY_MODE("PosEntryMode", com.velneria.timapi.constants.ReceiptItemType.POS_ENTRY_MODE),
	RATE_DCC("RateDcc", com.velneria.timapi.constants.ReceiptItemType.RATE_DCC),
	RATE_DCC_REGULATED("RateDccRegulated", com.velneria.timapi.constants.ReceiptItemType.RATE_DCC_REGULATED),
	RATE_EXPONENT_DCC("RateExponentDcc", com.velneria.timapi.constants.ReceiptItemType.RATE_EXPONENT_DCC),
	RATE_EXPONENT_DCC_REGULATED("RateExponentDccRegulated", com.velneria.timapi.constants.ReceiptItemType.RATE_EXPONENT_DCC_REGULATED),
	TENDER_NAME("TenderName", com.velneria.timapi.constants.ReceiptItemType.TENDER_NAME),
	TIME_STAMP_DATE("TimeStampDate", com.velneria.timapi.constants.ReceiptItemType.TIME_STAMP_DATE),
	TIME_STAMP_TIME("TimeStampTime", com.velneria.timapi.constants.ReceiptItemType.TIME_STAMP_TIME),
	TRM_ID("TrmId", com.velneria.timapi.constants.ReceiptItemType.TRM_ID),
	TRX_REF_NUM("TrxRefNum", com.velneria.timapi.constants.ReceiptItemType.TRX_REF_NUM),
	TRX_SEQ_CNT("TrxSeqCnt", com.velneria.timapi.constants.ReceiptItemType.TRX_SEQ_CNT);

	/**
	 * Exact SIXml spelling, compared case-sensitively by convert.
	 */
	public final String value;
	/**
	 * TIM API counterpart, reachable from outside only through convert.
	 */
	private final com.velneria.timapi.constants.ReceiptItemType timApi;

	ReceiptItemType(String value, com.velneria.timapi.constants.ReceiptItemType timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * Example: "AmountDcc" fails against ACT_ID, ACC_PER, ACQ_ID, AID and AMOUNT, then equals
	 * AMOUNT_DCC's spelling on the sixth test and returns TIM API AMOUNT_DCC. A null or unknown
	 * name, or a differently cased one such as "amountdcc", fails all 41 tests and throws
	 * IllegalArgumentException with the value as message; null causes no NullPointerException
	 * because equals is called on the constant's string.
	 */
	public static com.velneria.timapi.constants.ReceiptItemType convert(String value) {
		for (ReceiptItemType c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}
}

/*
 * Reads the SIXml ReceiptType text into the TIM API ReceiptType constant by comparing it with the
 * spelling of each of the four constants.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml ReceiptType values.
 */
public enum ReceiptType {
	PURCHASE("Purchase", com.velneria.timapi.constants.ReceiptType.PURCHASE),
	CREDIT("Credit", com.velneria.timapi.constants.ReceiptType.CREDIT),
	REVERSAL("Reversal", com.velneria.timapi.constants.ReceiptType.REVERSAL),
	BALANCE("Balance", com.velneria.timapi.constants.ReceiptType.BALANCE);

	public final String value;
	private final com.velneria.timapi.constants.ReceiptType timApi;

	ReceiptType(String value, com.velneria.timapi.constants.ReceiptType timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * Exact, case-sensitive match; anything else, null included, throws IllegalArgumentException
	 * with the value as message, e.g. "purchase".
	 */
	public static com.velneria.timapi.constants.ReceiptType convert(String value) {
		for (ReceiptType c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}
}

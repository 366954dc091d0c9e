/*
 * Maps SIXml card product type strings to the public timapi CardProductType by comparing,
 * case-sensitively, against each constant's text.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml CardProductType values.
 */
public enum CardProductType {
	CREDIT("Credit", com.velneria.timapi.constants.CardProductType.CREDIT),
	DEBIT("Debit", com.velneria.timapi.constants.CardProductType.DEBIT),
	PREPAID("Prepaid", com.velneria.timapi.constants.CardProductType.PREPAID);

	public final String value;
	private final com.velneria.timapi.constants.CardProductType timApi;

	CardProductType(String value, com.velneria.timapi.constants.CardProductType timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.CardProductType convertIfValid(String value) {
		for (CardProductType c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// Unknown, differently cased or null input returns null instead of throwing, so "credit"
		// yields null and callers must handle the absent value.
		return null;
	}
}

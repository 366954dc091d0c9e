/*
 * Reads the SIXml Recipient text into the TIM API Recipient constant; BOTH is a value of its own,
 * not a combination of the other two.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml Recipient values.
 */
public enum Recipient {
	MERCHANT("Merchant", com.velneria.timapi.constants.Recipient.MERCHANT),
	CARDHOLDER("Cardholder", com.velneria.timapi.constants.Recipient.CARDHOLDER),
	BOTH("Both", com.velneria.timapi.constants.Recipient.BOTH);

	public final String value;
	private final com.velneria.timapi.constants.Recipient timApi;

	Recipient(String value, com.velneria.timapi.constants.Recipient timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * An unknown or null text throws IllegalArgumentException rather than returning null.
	 */
	public static com.velneria.timapi.constants.Recipient convert(String value) {
		for (Recipient c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}
}

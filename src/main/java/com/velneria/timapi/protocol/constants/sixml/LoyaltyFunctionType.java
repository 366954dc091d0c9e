/*
 * Translates loyalty function types in both directions between SIXml text and the public timapi
 * LoyaltyFunctionType. Reading text is lenient, while converting a public value to text is strict.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml LoyaltyFunctionType values.
 */
public enum LoyaltyFunctionType {
	IDENTIFY("Identify", com.velneria.timapi.constants.LoyaltyFunctionType.IDENTIFY),
	COUPON("Coupon", com.velneria.timapi.constants.LoyaltyFunctionType.COUPON),
	DISCOUNT("Discount", com.velneria.timapi.constants.LoyaltyFunctionType.DISCOUNT);

	public final String value;
	private final com.velneria.timapi.constants.LoyaltyFunctionType timApi;

	LoyaltyFunctionType(String value, com.velneria.timapi.constants.LoyaltyFunctionType timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.LoyaltyFunctionType convertIfValid(String value) {
		for (LoyaltyFunctionType c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// Unknown or null text returns null, so an unexpected type reads as absent rather than
		// failing.
		return null;
	}

	public static String convert(com.velneria.timapi.constants.LoyaltyFunctionType value) {
		for (LoyaltyFunctionType c : values()) {
			if (c.timApi == value) {
				return c.value;
			}
		}
		// A null or unpaired public value throws, because there is no text to produce for it; the
		// message is "null" for null.
		throw new IllegalArgumentException(String.valueOf(value));
	}
}

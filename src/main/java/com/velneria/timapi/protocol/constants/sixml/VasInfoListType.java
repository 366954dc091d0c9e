/*
 * Converts SIXml VasInfoListType text to TIM API constants and back; reading is lenient and
 * writing is strict.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml VasInfoListType values.
 */
public enum VasInfoListType {
	LOYALTY("Loyalty", com.velneria.timapi.constants.VasInfoListType.LOYALTY),
	VOUCHER("Voucher", com.velneria.timapi.constants.VasInfoListType.VOUCHER);

	public final String value;
	private final com.velneria.timapi.constants.VasInfoListType timApi;

	VasInfoListType(String value, com.velneria.timapi.constants.VasInfoListType timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * Any text but "Loyalty" or "Voucher", null included, yields null.
	 */
	public static com.velneria.timapi.constants.VasInfoListType convertIfValid(String value) {
		for (VasInfoListType c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		return null;
	}

	/**
	 * A null or unlisted constant throws IllegalArgumentException; the two methods have different
	 * names, so a null argument is never ambiguous.
	 */
	public static String convert(com.velneria.timapi.constants.VasInfoListType value) {
		for (VasInfoListType c : values()) {
			if (c.timApi == value) {
				return c.value;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}
}

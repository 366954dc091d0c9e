/*
 * Converts SIXml VasInfoType text to TIM API constants and back; both directions scan the four
 * constants and throw IllegalArgumentException when none matches.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml VasInfoType values.
 */
public enum VasInfoType {
	ACCOUNT_NUMBER("AccountNumber", com.velneria.timapi.constants.VasInfoType.ACCOUNT_NUMBER),
	POINTS("Points", com.velneria.timapi.constants.VasInfoType.POINTS),
	BALANCE("Balance", com.velneria.timapi.constants.VasInfoType.BALANCE),
	MESSAGE("Message", com.velneria.timapi.constants.VasInfoType.MESSAGE);

	public final String value;
	private final com.velneria.timapi.constants.VasInfoType timApi;

	VasInfoType(String value, com.velneria.timapi.constants.VasInfoType timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.VasInfoType convert(String value) {
		for (VasInfoType c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}

	/**
	 * Overloads convert(String), so a bare null literal is ambiguous at compile time and needs a
	 * cast; a null constant passed in throws, as no entry matches it.
	 */
	public static String convert(com.velneria.timapi.constants.VasInfoType value) {
		for (VasInfoType c : values()) {
			if (c.timApi == value) {
				return c.value;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}
}

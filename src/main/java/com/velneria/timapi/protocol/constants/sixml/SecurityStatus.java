/*
 * Reads the SIXml SecurityStatus text into TIM API OK or TAMPERED.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml SecurityStatus values of a Hardware.
 */
public enum SecurityStatus {
	OK("Ok", com.velneria.timapi.constants.SecurityStatus.OK),
	TAMPERED("Tampered", com.velneria.timapi.constants.SecurityStatus.TAMPERED);

	public final String value;
	private final com.velneria.timapi.constants.SecurityStatus timApi;

	SecurityStatus(String value, com.velneria.timapi.constants.SecurityStatus timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * Lenient: any other text, such as "ok" or null, returns null rather than throwing, so a
	 * caller cannot tell an unknown status from an absent one.
	 */
	public static com.velneria.timapi.constants.SecurityStatus convertIfValid(String value) {
		for (SecurityStatus c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		return null;
	}
}

/*
 * Converts the SIXml ManagementStatus text "Closed", "Open" or "Dialog" into the public timapi
 * ManagementStatus through exact, case-sensitive matching.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml ManagementStatus values.
 */
public enum ManagementStatus {
	CLOSED("Closed", com.velneria.timapi.constants.ManagementStatus.CLOSED),
	OPEN("Open", com.velneria.timapi.constants.ManagementStatus.OPEN),
	DIALOG("Dialog", com.velneria.timapi.constants.ManagementStatus.DIALOG);

	public final String value;
	private final com.velneria.timapi.constants.ManagementStatus timApi;

	ManagementStatus(String value, com.velneria.timapi.constants.ManagementStatus timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.ManagementStatus convert(String value) {
		for (ManagementStatus c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// Any other text or null throws with the input as the message, so "open" in lower case
		// fails.
		throw new IllegalArgumentException(value);
	}
}

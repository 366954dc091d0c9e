/*
 * Reads the SIXml UpdateStatus text into TIM API NOT_REQUIRED, SUCCESSFUL or FAILED by exact
 * comparison.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml UpdateStatus values.
 */
public enum UpdateStatus {
	NOT_REQUIRED("NotRequired", com.velneria.timapi.constants.UpdateStatus.NOT_REQUIRED),
	SUCCESSFUL("Successful", com.velneria.timapi.constants.UpdateStatus.SUCCESSFUL),
	FAILED("Failed", com.velneria.timapi.constants.UpdateStatus.FAILED);

	public final String value;
	private final com.velneria.timapi.constants.UpdateStatus timApi;

	UpdateStatus(String value, com.velneria.timapi.constants.UpdateStatus timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * Strict: a null, unknown or differently cased text such as "failed" throws
	 * IllegalArgumentException carrying the value.
	 */
	public static com.velneria.timapi.constants.UpdateStatus convert(String value) {
		for (UpdateStatus c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}
}

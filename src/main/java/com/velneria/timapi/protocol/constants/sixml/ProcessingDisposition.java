/*
 * Maps the SIXml ProcessingDisposition text "Online" or "Offline" onto the public timapi
 * ProcessingDisposition by exact, case-sensitive comparison.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml ProcessingDisposition values.
 */
public enum ProcessingDisposition {
	ONLINE("Online", com.velneria.timapi.constants.ProcessingDisposition.ONLINE),
	OFFLINE("Offline", com.velneria.timapi.constants.ProcessingDisposition.OFFLINE);

	public final String value;
	private final com.velneria.timapi.constants.ProcessingDisposition timApi;

	ProcessingDisposition(String value, com.velneria.timapi.constants.ProcessingDisposition timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.ProcessingDisposition convertIfValid(String value) {
		for (ProcessingDisposition c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// Unknown or null text returns null instead of throwing, so "online" in lower case yields
		// null.
		return null;
	}
}

/*
 * Converts a public timapi EcrInfoType into its SIXml text, which is the only direction offered,
 * by matching the paired public constant by identity.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml EcrInfoType values.
 */
public enum EcrInfoType {
	ECR_APPLICATION("EcrApplication", com.velneria.timapi.constants.EcrInfoType.ECR_APPLICATION),
	OS("Os", com.velneria.timapi.constants.EcrInfoType.OS);

	public final String value;
	private final com.velneria.timapi.constants.EcrInfoType timApi;

	EcrInfoType(String value, com.velneria.timapi.constants.EcrInfoType timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static String convert(com.velneria.timapi.constants.EcrInfoType value) {
		for (EcrInfoType c : values()) {
			if (c.timApi == value) {
				return c.value;
			}
		}
		// A null or unpaired value throws; String.valueOf makes the message "null" for null input.
		throw new IllegalArgumentException(String.valueOf(value));
	}
}

/*
 * Converts image formats both ways between SIXml text ("Png", "Jpeg", "Bmp") and the public timapi
 * ImageFileFormat. Both convert overloads use one set of pairs, so each undoes the other.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml ImageFileFormat values.
 */
public enum ImageFileFormat {
	PNG("Png", com.velneria.timapi.constants.ImageFileFormat.PNG),
	JPEG("Jpeg", com.velneria.timapi.constants.ImageFileFormat.JPEG),
	BMP("Bmp", com.velneria.timapi.constants.ImageFileFormat.BMP);

	public final String value;
	private final com.velneria.timapi.constants.ImageFileFormat timApi;

	ImageFileFormat(String value, com.velneria.timapi.constants.ImageFileFormat timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.ImageFileFormat convert(String value) {
		for (ImageFileFormat c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// Unknown text or null throws, and "PNG" in capitals is not accepted.
		throw new IllegalArgumentException(value);
	}

	public static String convert(com.velneria.timapi.constants.ImageFileFormat value) {
		for (ImageFileFormat c : values()) {
			if (c.timApi == value) {
				return c.value;
			}
		}
		// A null or unpaired public value throws, with "null" as the message for null.
		throw new IllegalArgumentException(String.valueOf(value));
	}
}

/*
 * Maps a numeric HTTP status to its named constant; withValueIfValid scans the constants one by
 * one and yields null for any code not listed, for example 404.
 */
package com.velneria.timapi.protocol.constants.saferpay;

/**
 * HTTP status codes of a Saferpay JSON API reply.
 */
public enum StatusCode {
	OK(200),
	VALIDATION_ERROR(400),
	AUTHENTICATION_FAILED(401),
	REQUEST_FAILED(402),
	ACCESS_DENIED(403),
	NOT_ACCEPTABLE(406),
	UNSUPPORTED_MEDIA_TYPE(415),
	INTERNAL_ERROR(500);

	public final int value;

	StatusCode(int value) {
		this.value = value;
	}

	public static StatusCode withValueIfValid(int value) {
		for (StatusCode c : values()) {
			if (c.value == value) {
				return c;
			}
		}
		return null;
	}
}

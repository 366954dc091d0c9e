/*
 * Translates a numeric SIXml adjustment result into the public timapi AdjustmentResult by a linear
 * search over the pairs held in the constants.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml AdjustmentResult values.
 */
public enum AdjustmentResult {
	SUCCESS(0, com.velneria.timapi.constants.AdjustmentResult.SUCCESS),
	FAILURE(1, com.velneria.timapi.constants.AdjustmentResult.FAILURE);

	public final int value;
	private final com.velneria.timapi.constants.AdjustmentResult timApi;

	AdjustmentResult(int value, com.velneria.timapi.constants.AdjustmentResult timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.AdjustmentResult convert(int value) {
		for (AdjustmentResult c : values()) {
			if (c.value == value) {
				return c.timApi;
			}
		}
		// Any number other than 0 or 1 ends here, and the exception message is the number itself,
		// so 7 gives "7".
		throw new IllegalArgumentException(String.valueOf(value));
	}
}

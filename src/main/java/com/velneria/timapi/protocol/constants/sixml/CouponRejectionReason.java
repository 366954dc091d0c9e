/*
 * Maps the SIXml coupon rejection reason strings "Invalid", "Expired" and "AlreadyUsed" onto the
 * public timapi CouponRejectionReason with an exact, case-sensitive match.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml CouponRejectionReason values.
 */
public enum CouponRejectionReason {
	INVALID("Invalid", com.velneria.timapi.constants.CouponRejectionReason.INVALID),
	EXPIRED("Expired", com.velneria.timapi.constants.CouponRejectionReason.EXPIRED),
	ALREADY_USED("AlreadyUsed", com.velneria.timapi.constants.CouponRejectionReason.ALREADY_USED);

	public final String value;
	private final com.velneria.timapi.constants.CouponRejectionReason timApi;

	CouponRejectionReason(String value, com.velneria.timapi.constants.CouponRejectionReason timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.CouponRejectionReason convertIfValid(String value) {
		for (CouponRejectionReason c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// Unrecognised or null text returns null rather than throwing, so any reason outside these
		// three simply has no public value.
		return null;
	}
}

package com.velneria.timapi.constants;

/**
 * Loyalty function of a loyalty information or request.
 */
public enum LoyaltyFunctionType {
	IDENTIFY,
	COUPON,
	DISCOUNT
	;
}

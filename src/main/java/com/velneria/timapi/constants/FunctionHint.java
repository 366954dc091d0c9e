package com.velneria.timapi.constants;

/**
 * Function that follows an initTransaction.
 */
public enum FunctionHint {
	PURCHASE,
	CREDIT,
	RESERVATION
	;
}

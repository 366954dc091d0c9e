package com.velneria.timapi.constants;

/**
 * Result of adjusting a final amount.
 */
public enum AdjustmentResult {
	SUCCESS,
	FAILURE
	;
}

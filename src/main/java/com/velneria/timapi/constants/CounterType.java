package com.velneria.timapi.constants;

/**
 * Counters since the last balance (ACTIVE) or those closed by it (BALANCE).
 */
public enum CounterType {
	ACTIVE,
	BALANCE
	;
}

package com.velneria.timapi.constants;

/**
 * State of the terminal transaction processing.
 */
public enum TransactionStatus {
	IDLE,
	BUSY
	;
}

package com.velneria.timapi.constants;

/**
 * Kind of a receipt.
 */
public enum ReceiptType {
	PURCHASE,
	CREDIT,
	REVERSAL,
	BALANCE
	;
}

package com.velneria.timapi.constants;

/**
 * Receipts a receiptRequest asks the terminal for. The request sends ordinal(), so append new
 * constants only at the end.
 */
public enum ReceiptRequestType {
	LAST_TRANSACTION,
	LAST_BALANCE
	;
}

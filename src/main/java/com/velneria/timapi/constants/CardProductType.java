package com.velneria.timapi.constants;

/**
 * Product type of a card.
 */
public enum CardProductType {
	CREDIT,
	DEBIT,
	PREPAID
	;
}

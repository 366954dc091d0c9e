package com.velneria.timapi.constants;

/**
 * How the card data was entered at the terminal.
 */
public enum PosEntryMode {
	MANUAL,
	MAGNETIC_STRIPE,
	CHIP,
	CONTACTLESS
	;
}

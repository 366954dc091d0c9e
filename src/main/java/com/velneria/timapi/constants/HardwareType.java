package com.velneria.timapi.constants;

/**
 * Kind of a terminal hardware part.
 */
public enum HardwareType {
	TERMINAL,
	PIN_PAD,
	CARD_READER,
	PRINTER
	;
}

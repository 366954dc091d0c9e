package com.velneria.timapi.constants;

/**
 * State of the terminal card reader.
 */
public enum CardReaderStatus {
	CARD_READER_EMPTY,
	CARD_INSERTED,
	CARD_READ_ERROR
	;
}

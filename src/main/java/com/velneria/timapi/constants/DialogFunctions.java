package com.velneria.timapi.constants;

/**
 * Functions of the SIXml Dialog group a terminal supports.
 */
public enum DialogFunctions {
	OPEN_DIALOG_MODE,
	CLOSE_DIALOG_MODE,
	SHOW_DIALOG,
	SHOW_SIGNATURE_CAPTURE,
	SEND_CARD_COMMAND,
	PRINT_ON_TERMINAL
	;
}

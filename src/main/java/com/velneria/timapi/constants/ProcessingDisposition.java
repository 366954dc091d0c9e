package com.velneria.timapi.constants;

/**
 * How the terminal processes the card.
 */
public enum ProcessingDisposition {
	ONLINE,
	OFFLINE
	;
}

package com.velneria.timapi.constants;

/**
 * Guides of a terminal.
 */
public enum Guides {
	BANKING,
	UNATTENDED,
	ADVANCED_RETAIL,
	GASTRO,
	DIALOG,
	REMOTE,
	VALUE_ADDED_SERVICES
	;
}

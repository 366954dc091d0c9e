package com.velneria.timapi.constants;

/**
 * Management state of the terminal.
 */
public enum ManagementStatus {
	CLOSED,
	OPEN,
	DIALOG
	;
}

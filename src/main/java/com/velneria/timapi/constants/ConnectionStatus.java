package com.velneria.timapi.constants;

/**
 * State of the terminal connection.
 */
public enum ConnectionStatus {
	CONNECTED,
	DISCONNECTED
	;
}

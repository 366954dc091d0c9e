package com.velneria.timapi.constants;

/**
 * Why a dialog, a signature capture or an init transaction ended, or which key was pressed.
 */
public enum Reason {
	KEY_OK,
	KEY_CORRECTION,
	KEY_STOP,
	TIMEOUT,
	CARD_INSERTED
	;
}

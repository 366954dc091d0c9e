package com.velneria.timapi.constants;

/**
 * EMV kernel of a terminal.
 */
public enum KernelType {
	EMV_CONTACT,
	EMV_CONTACTLESS
	;
}

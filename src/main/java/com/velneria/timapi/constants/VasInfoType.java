package com.velneria.timapi.constants;

/**
 * Kind of one value added service information.
 */
public enum VasInfoType {
	ACCOUNT_NUMBER,
	POINTS,
	BALANCE,
	MESSAGE
	;
}

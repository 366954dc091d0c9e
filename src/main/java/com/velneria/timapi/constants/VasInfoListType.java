package com.velneria.timapi.constants;

/**
 * Kind of a list of value added service information.
 */
public enum VasInfoListType {
	LOYALTY,
	VOUCHER
	;
}

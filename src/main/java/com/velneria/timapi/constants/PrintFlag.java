package com.velneria.timapi.constants;

/**
 * Part of a formatted receipt left out for a recipient.
 */
public enum PrintFlag {
	SUPPRESS_HEADER,
	SUPPRESS_ECR_INFO,
	SUPPRESS_EFT_INFO,
	SUPPRESS_SIGNATURE
	;
}

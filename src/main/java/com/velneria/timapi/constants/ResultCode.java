package com.velneria.timapi.constants;

/**
 * Result of a request, with its numeric code: SIXML_... as the terminal reports them, the others
 * raised by the library itself.
 */
public enum ResultCode {
	OK(0),
	SIXML_GENERAL_ERROR(1),
	SIXML_INVALID_REQUEST(2),
	SIXML_WRONG_STATE(3),
	SIXML_BUSY(4),
	REQUEST_PENDING(1001),
	TIM_COMMUNICATION_FAILURE(1002),
	API_CONNECT_FAIL_TERMINAL(2001),
	API_CONNECTION_LOST_TERMINAL(2002),
	API_INVALID_ANSWER(2003),
	API_FUNCTION_DISALLOWED(2004),
	API_DISABLED_FEATURE(2005),
	API_CANCEL_ECR(2006)
	;

	public final int code;

	ResultCode(int code) {
		this.code = code;
	}
}

/*
 * Reads a numeric SIXml result code into a TIM API ResultCode; 0 maps to OK and the codes 1 to 4
 * map to the SIXML_-prefixed TIM API constants.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml ResultCode values of a response or error notification.
 */
public enum ResultCode {
	OK(0, com.velneria.timapi.constants.ResultCode.OK),
	GENERAL_ERROR(1, com.velneria.timapi.constants.ResultCode.SIXML_GENERAL_ERROR),
	INVALID_REQUEST(2, com.velneria.timapi.constants.ResultCode.SIXML_INVALID_REQUEST),
	WRONG_STATE(3, com.velneria.timapi.constants.ResultCode.SIXML_WRONG_STATE),
	BUSY(4, com.velneria.timapi.constants.ResultCode.SIXML_BUSY);

	public final int value;
	private final com.velneria.timapi.constants.ResultCode timApi;

	ResultCode(int value, com.velneria.timapi.constants.ResultCode timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * Unknown codes such as 5 or -1 yield null instead of an exception, so callers must handle
	 * that case.
	 */
	public static com.velneria.timapi.constants.ResultCode convertIfValid(int value) {
		for (ResultCode c : values()) {
			if (c.value == value) {
				return c.timApi;
			}
		}
		return null;
	}
}

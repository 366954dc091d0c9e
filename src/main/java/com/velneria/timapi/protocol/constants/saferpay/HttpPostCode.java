package com.velneria.timapi.protocol.constants.saferpay;

/**
 * Saferpay JSON API requests, each with its URL path relative to the base URL.
 */
public enum HttpPostCode {
	AUTHORIZE_DIRECT("Payment/v1/Transaction/AuthorizeDirect"),
	AUTHORIZE_REFERENCED("Payment/v1/Transaction/AuthorizeReferenced"),
	CAPTURE("Payment/v1/Transaction/Capture"),
	CANCEL("Payment/v1/Transaction/Cancel"),
	REFUND("Payment/v1/Transaction/Refund"),
	REFUND_DIRECT("Payment/v1/Transaction/RefundDirect"),
	INSERT_ALIAS("Payment/v1/Alias/Insert");

	public final String value;

	HttpPostCode(String value) {
		this.value = value;
	}
}

package com.velneria.timapi.constants;

/**
 * Payment protocol of a brand.
 */
public enum PaymentProtocol {
	EP2
	;
}

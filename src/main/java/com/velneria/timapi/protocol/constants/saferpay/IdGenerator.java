package com.velneria.timapi.protocol.constants.saferpay;

/**
 * Saferpay IdGenerator values: how the id of a registered alias is produced.
 */
public enum IdGenerator {
	RANDOM("RANDOM");

	public final String value;

	IdGenerator(String value) {
		this.value = value;
	}
}

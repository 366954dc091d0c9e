/*
 * Converts the numeric SIXml KernelType, 0 for contact and 1 for contactless, into the public
 * timapi KernelType by a linear search.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml KernelType values.
 */
public enum KernelType {
	EMV_CONTACT(0, com.velneria.timapi.constants.KernelType.EMV_CONTACT),
	EMV_CONTACTLESS(1, com.velneria.timapi.constants.KernelType.EMV_CONTACTLESS);

	public final int value;
	private final com.velneria.timapi.constants.KernelType timApi;

	KernelType(int value, com.velneria.timapi.constants.KernelType timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.KernelType convert(int value) {
		for (KernelType c : values()) {
			if (c.value == value) {
				return c.timApi;
			}
		}
		// Any other number throws with the number as the message, so 2 gives "2".
		throw new IllegalArgumentException(String.valueOf(value));
	}
}

/*
 * Holds only the OptionType strings, with no lookup and no public timapi pairing; each of these
 * strings also appears in FeatureType.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml OptionType values of a ProtocolOption.
 */
public enum OptionType {
	SIXML_AUTO_COMMIT("SixmlAutoCommit"),
	SIXML_PERSISTENT_STATE("SixmlPersistentState"),
	SIXML_PROTOCOL_LEVEL("SixmlProtocolLevel");

	public final String value;

	OptionType(String value) {
		this.value = value;
	}
}

/*
 * Converts SIXml CardReaderStatus text into the public timapi CardReaderStatus through an exact,
 * case-sensitive match on each constant's string.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml CardReaderStatus values.
 */
public enum CardReaderStatus {
	CARD_READER_EMPTY("CardReaderEmpty", com.velneria.timapi.constants.CardReaderStatus.CARD_READER_EMPTY),
	CARD_INSERTED("CardInserted", com.velneria.timapi.constants.CardReaderStatus.CARD_INSERTED),
	CARD_READ_ERROR("CardReadError", com.velneria.timapi.constants.CardReaderStatus.CARD_READ_ERROR);

	public final String value;
	private final com.velneria.timapi.constants.CardReaderStatus timApi;

	CardReaderStatus(String value, com.velneria.timapi.constants.CardReaderStatus timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.CardReaderStatus convert(String value) {
		for (CardReaderStatus c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		// An unmatched string, null included, throws with the input as the message. The
		// convertIfValid lookups elsewhere in this package return null in that case instead.
		throw new IllegalArgumentException(value);
	}
}

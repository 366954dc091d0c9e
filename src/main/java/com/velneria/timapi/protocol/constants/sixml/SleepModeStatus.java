/*
 * Reads the SIXml SleepModeStatus text into TIM API ENTERING_SLEEP or WAKING_UP.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml SleepModeStatus values.
 */
public enum SleepModeStatus {
	ENTERING_SLEEP("EnteringSleep", com.velneria.timapi.constants.SleepModeStatus.ENTERING_SLEEP),
	WAKING_UP("WakingUp", com.velneria.timapi.constants.SleepModeStatus.WAKING_UP);

	public final String value;
	private final com.velneria.timapi.constants.SleepModeStatus timApi;

	SleepModeStatus(String value, com.velneria.timapi.constants.SleepModeStatus timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	/**
	 * Returns null, not an exception, for any other text, null included, e.g. "Sleeping", so the
	 * caller decides how to treat it.
	 */
	public static com.velneria.timapi.constants.SleepModeStatus convertIfValid(String value) {
		for (SleepModeStatus c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		return null;
	}
}

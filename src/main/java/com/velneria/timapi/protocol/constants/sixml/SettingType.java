/*
 * Converts SIXml setting names to TIM API SettingType constants and back; both directions scan the
 * five constants and throw IllegalArgumentException on no match, so a name round-trips only if it
 * is listed here.
 */
package com.velneria.timapi.protocol.constants.sixml;

/**
 * SIXml SettingType values of a Setting.
 */
public enum SettingType {
	DISPLAY_BRIGHTNESS("DisplayBrightness", com.velneria.timapi.constants.SettingType.DISPLAY_BRIGHTNESS),
	DISPLAY_CONTRAST("DisplayContrast", com.velneria.timapi.constants.SettingType.DISPLAY_CONTRAST),
	ALERT_TONES("AlertTones", com.velneria.timapi.constants.SettingType.ALERT_TONES),
	KEYPAD_TONES("KeypadTones", com.velneria.timapi.constants.SettingType.KEYPAD_TONES),
	POWER_MANAGEMENT_MODE("PowerManagementMode", com.velneria.timapi.constants.SettingType.POWER_MANAGEMENT_MODE);

	public final String value;
	private final com.velneria.timapi.constants.SettingType timApi;

	SettingType(String value, com.velneria.timapi.constants.SettingType timApi) {
		this.value = value;
		this.timApi = timApi;
	}

	public static com.velneria.timapi.constants.SettingType convert(String value) {
		for (SettingType c : values()) {
			if (c.value.equals(value)) {
				return c.timApi;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}

	/**
	 * Overloads convert(String); a bare null argument is ambiguous between the two at compile time
	 * and needs a cast. A null SettingType throws, since no constant has a null counterpart.
	 */
	public static String convert(com.velneria.timapi.constants.SettingType value) {
		for (SettingType c : values()) {
			if (c.timApi == value) {
				return c.value;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}
}

package com.velneria.timapi.constants;

/**
 * Terminal setting that changeSettings can change.
 */
public enum SettingType {
	DISPLAY_BRIGHTNESS,
	DISPLAY_CONTRAST,
	ALERT_TONES,
	KEYPAD_TONES,
	POWER_MANAGEMENT_MODE
	;
}

package com.velneria.timapi.constants;

/**
 * SIXml protocol level.
 */
public enum ProtocolLevel {
	LEVEL_1,
	LEVEL_2,
	LEVEL_3
	;
}

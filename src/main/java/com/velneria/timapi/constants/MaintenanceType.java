package com.velneria.timapi.constants;

/**
 * Maintenance a terminal performs on request.
 */
public enum MaintenanceType {
	CLEANING
	;
}

package com.velneria.timapi.constants;

/**
 * Kind of an ECR information entry.
 */
public enum EcrInfoType {
	ECR_APPLICATION,
	OS
	;
}

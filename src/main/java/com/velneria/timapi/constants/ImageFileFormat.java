package com.velneria.timapi.constants;

/**
 * File format of an image.
 */
public enum ImageFileFormat {
	PNG,
	JPEG,
	BMP
	;
}

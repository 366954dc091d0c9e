/*
 * Immutable description of a screenshot image: format, width, height and the raw image bytes.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.ImageFileFormat;

/** Screenshot sent by the terminal. */
public class ScreenshotInformation {
    private final ImageFileFormat imageFileFormat;
    private final int imageWidth;
    private final int imageHeight;
    private final byte[] screenshotData;

    /**
     * The byte array is stored, and later returned by getScreenshotData, as the same object.
     * Changes to it by either side show through, and width and height are not checked against the
     * data.
     */
    public ScreenshotInformation(ImageFileFormat imageFileFormat, int imageWidth, int imageHeight, byte[] screenshotData) {
        this.imageFileFormat = imageFileFormat;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.screenshotData = screenshotData;
    }

    public ImageFileFormat getImageFileFormat() {
        return imageFileFormat;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public byte[] getScreenshotData() {
        return screenshotData;
    }
}

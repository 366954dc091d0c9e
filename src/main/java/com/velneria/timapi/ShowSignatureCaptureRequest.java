/*
 * Mutable request bean for a signature capture, filled through setters and passed to
 * Terminal.showSignatureCapture. Until set, the format is null and the three ints are 0.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.ImageFileFormat;

/** A signature capture to run on the terminal. */
public class ShowSignatureCaptureRequest {
    private ImageFileFormat imageFileFormat;
    private int imageWidth;
    private int imageHeight;
    private int timeout;

    public ImageFileFormat getImageFileFormat() {
        return imageFileFormat;
    }

    public void setImageFileFormat(ImageFileFormat imageFileFormat) {
        this.imageFileFormat = imageFileFormat;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * The setters for the width, height and timeout accept any int, including zero or negative
     * values; no range is enforced here.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}

/*
 * Immutable result of a signature capture: the Reason, the image format and size, and the raw
 * signature bytes.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.ImageFileFormat;
import com.velneria.timapi.constants.Reason;

/** Result of a signature capture. */
public class ShowSignatureCaptureResponse {
    private final Reason reason;
    private final ImageFileFormat imageFileFormat;
    private final int imageWidth;
    private final int imageHeight;
    private final byte[] signatureData;

    /**
     * Stores the byte array itself rather than a copy, so the caller and getSignatureData share
     * one array. Width and height are not checked against the data length.
     */
    public ShowSignatureCaptureResponse(Reason reason, ImageFileFormat imageFileFormat, int imageWidth, int imageHeight, byte[] signatureData) {
        this.reason = reason;
        this.imageFileFormat = imageFileFormat;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.signatureData = signatureData;
    }

    public Reason getReason() {
        return reason;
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

    public byte[] getSignatureData() {
        return signatureData;
    }
}

/*
 * Immutable signature image sent with a transaction: format, width, height and raw bytes.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.ImageFileFormat;

/** Signature captured with a transaction. */
public class SignatureInformation {
    private final ImageFileFormat imageFileFormat;
    private final int imageWidth;
    private final int imageHeight;
    private final byte[] signatureData;

    /**
     * The array is kept as the same object that the getter later returns, so changes made through
     * either reference are seen by both.
     */
    public SignatureInformation(ImageFileFormat imageFileFormat, int imageWidth, int imageHeight, byte[] signatureData) {
        this.imageFileFormat = imageFileFormat;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.signatureData = signatureData;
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

/*
 * Pairs a track number with that track's raw bytes; the array is stored and returned as the same
 * object and is not copied.
 */
package com.velneria.timapi;

/** Data of one card track. */
public class CardTrackData {
    private final int trackNum;
    private final byte[] data;

    public CardTrackData(int trackNum, byte[] data) {
        this.trackNum = trackNum;
        this.data = data;
    }

    public int getTrackNum() {
        return trackNum;
    }

    public byte[] getData() {
        return data;
    }
}

/*
 * Answer to one card command. It carries an int orderNumber, as CommandRequest does, a
 * ResponseType, the card's response bytes, a uid string and atr bytes. All five values are final,
 * and the byte arrays are kept and returned without copying.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.ResponseType;

/** Answer of the card to one command. */
public class CommandResponse {
    private final int orderNumber;
    private final ResponseType responseType;
    private final byte[] cardResponse;
    private final String uid;
    private final byte[] atr;

    public CommandResponse(int orderNumber, ResponseType responseType, byte[] cardResponse, String uid, byte[] atr) {
        this.orderNumber = orderNumber;
        this.responseType = responseType;
        this.cardResponse = cardResponse;
        this.uid = uid;
        this.atr = atr;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public byte[] getCardResponse() {
        return cardResponse;
    }

    public String getUid() {
        return uid;
    }

    public byte[] getAtr() {
        return atr;
    }
}

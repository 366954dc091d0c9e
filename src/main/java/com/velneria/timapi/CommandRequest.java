/*
 * Mutable request that pairs an int order number, which defaults to zero, with the command bytes
 * for the card, which stay null until setCardCommand is called. Neither setter checks its
 * argument.
 */
package com.velneria.timapi;

/** A command to send to the card. */
public class CommandRequest {
    private int orderNumber;
    private byte[] cardCommand;

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public byte[] getCardCommand() {
        return cardCommand;
    }

    public void setCardCommand(byte[] cardCommand) {
        this.cardCommand = cardCommand;
    }
}

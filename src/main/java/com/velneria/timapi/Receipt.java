/*
 * Immutable formatted receipt: the recipient it is meant for and its text, both stored unchecked.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.Recipient;

/** A formatted receipt for one recipient. */
public class Receipt {
    private final Recipient recipient;
    private final String value;

    public Receipt(Recipient recipient, String value) {
        this.recipient = recipient;
        this.value = value;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public String getValue() {
        return value;
    }
}

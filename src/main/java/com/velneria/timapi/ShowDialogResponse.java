/*
 * Immutable result of a dialog: the Reason, any entered input value and any card data. The
 * constructor stores all three unchecked.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.Reason;

/** Result of a show dialog request. */
public class ShowDialogResponse {
    private final Reason reason;
    private final String inputValue;
    private final CardData cardData;

    public ShowDialogResponse(Reason reason, String inputValue, CardData cardData) {
        this.reason = reason;
        this.inputValue = inputValue;
        this.cardData = cardData;
    }

    public Reason getReason() {
        return reason;
    }

    public String getInputValue() {
        return inputValue;
    }

    public CardData getCardData() {
        return cardData;
    }
}

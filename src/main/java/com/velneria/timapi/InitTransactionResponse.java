/*
 * Pairs the Reason with the CardData that Terminal.initTransactionWithDialog returns. Both are
 * stored as given, and either may be null because the constructor does not check.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.Reason;

/** Result of an init transaction with dialog. */
public class InitTransactionResponse {
    private final Reason reason;
    private final CardData cardData;

    public InitTransactionResponse(Reason reason, CardData cardData) {
        this.reason = reason;
        this.cardData = cardData;
    }

    public Reason getReason() {
        return reason;
    }

    public CardData getCardData() {
        return cardData;
    }
}

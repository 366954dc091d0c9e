/*
 * Amount that also records an adjustment result. The three amount arguments go unchanged to
 * Amount, and the result is stored as given and may be null.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.AdjustmentResult;
import com.velneria.timapi.constants.Currency;

/** The final amount of an adjusted transaction. */
public class AmountFinal extends Amount {
    private final AdjustmentResult adjustmentResult;

    public AmountFinal(long value, Currency currency, int exponent, AdjustmentResult adjustmentResult) {
        super(value, currency, exponent);
        this.adjustmentResult = adjustmentResult;
    }

    public AdjustmentResult getAdjustmentResult() {
        return adjustmentResult;
    }
}

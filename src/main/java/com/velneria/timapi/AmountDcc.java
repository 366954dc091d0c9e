/*
 * Extends Amount with conversion details: a rate and its exponent, an optional markup and markup
 * exponent, and a second, regulated set of the same four values. All fields are final and set only
 * by the eleven-argument constructor, which passes its first three arguments unchanged to Amount.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.Currency;

/** An amount in the cardholder currency of a DCC transaction. */
public class AmountDcc extends Amount {
    private final long rate;
    private final int rateExponent;
    /**
     * Markup and its exponent are boxed Long, so either may be null, whereas rate and rateExponent
     * are primitives and always hold a number.
     */
    private final Long markup;
    private final Long markupExponent;
    private final long rateRegulated;
    private final int rateExponentRegulated;
    /**
     * The regulated markup pair is nullable in the same way, while rateRegulated and
     * rateExponentRegulated are primitives.
     */
    private final Long markupRegulated;
    private final Long markupExponentRegulated;

    public AmountDcc(long value, Currency currency, int exponent, long rate, int rateExponent, Long markup, Long markupExponent, long rateRegulated, int rateExponentRegulated, Long markupRegulated, Long markupExponentRegulated) {
        super(value, currency, exponent);
        this.rate = rate;
        this.rateExponent = rateExponent;
        this.markup = markup;
        this.markupExponent = markupExponent;
        this.rateRegulated = rateRegulated;
        this.rateExponentRegulated = rateExponentRegulated;
        this.markupRegulated = markupRegulated;
        this.markupExponentRegulated = markupExponentRegulated;
    }

    public long getRate() {
        return rate;
    }

    public int getRateExponent() {
        return rateExponent;
    }

    public Long getMarkup() {
        return markup;
    }

    public Long getMarkupExponent() {
        return markupExponent;
    }

    public long getRateRegulated() {
        return rateRegulated;
    }

    public int getRateExponentRegulated() {
        return rateExponentRegulated;
    }

    public Long getMarkupRegulated() {
        return markupRegulated;
    }

    public Long getMarkupExponentRegulated() {
        return markupExponentRegulated;
    }
}

/*
 * Immutable loyalty coupon: an integer value with its exponent and currency, a coupon id, and a
 * rejection reason. It is set through the main constructor or copied from another coupon, and it
 * travels in LoyaltyItem lists and in the coupon list of Terminal.amtAdjustment.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.CouponRejectionReason;
import com.velneria.timapi.constants.Currency;

/** A loyalty coupon. */
public class LoyaltyCoupon {
    private final int value;
    private final String couponId;
    private final Currency currency;
    private final int exponent;
    private final CouponRejectionReason couponRejectionReason;

    public LoyaltyCoupon(int value, String couponId, Currency currency, int exponent, CouponRejectionReason couponRejectionReason) {
        this.value = value;
        this.couponId = couponId;
        this.currency = currency;
        this.exponent = exponent;
        this.couponRejectionReason = couponRejectionReason;
    }

    /**
     * Copies field by field through the main constructor. References are copied, not the objects
     * behind them, which for the String id is enough because strings are immutable. A null
     * argument throws NullPointerException on the first field access.
     */
    public LoyaltyCoupon(LoyaltyCoupon other) {
        this(other.value, other.couponId, other.currency, other.exponent, other.couponRejectionReason);
    }

    public int getValue() {
        return value;
    }

    public String getCouponId() {
        return couponId;
    }

    public Currency getCurrency() {
        return currency;
    }

    public int getExponent() {
        return exponent;
    }

    public CouponRejectionReason getCouponRejectionReason() {
        return couponRejectionReason;
    }
}

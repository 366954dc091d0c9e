/*
 * Mutable basket. The loyalty result can be set at any time and may be null. Items are added by
 * changing the list that getItems returns, which starts empty and is never replaced.
 */
package com.velneria.timapi;

import java.util.ArrayList;
import java.util.List;

/** A basket of items with the loyalty authorisation result. */
public class Basket {
    private Long loyaltyAuthResult;
    private final List<BasketItem> items = new ArrayList<BasketItem>();

    public Long getLoyaltyAuthResult() {
        return loyaltyAuthResult;
    }

    public void setLoyaltyAuthResult(Long loyaltyAuthResult) {
        this.loyaltyAuthResult = loyaltyAuthResult;
    }

    public List<BasketItem> getItems() {
        return items;
    }
}

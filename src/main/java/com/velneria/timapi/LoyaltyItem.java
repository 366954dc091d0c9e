/*
 * Mutable item of a loyalty basket, filled through setters and sent as a list through
 * Terminal.provideLoyaltyBasket. The scalar fields start as null until set.
 */
package com.velneria.timapi;

import java.util.ArrayList;
import java.util.List;

/** An item of a loyalty basket. */
public class LoyaltyItem {
    private String itemId;
    private String prodDescription;
    private Amount amount;
    private ItemQuantity itemQuantity;
    private Amount amountTotal;
    /**
     * Final and created empty, with no setter, so the lists are never null. Callers fill them by
     * adding to the lists that the getters return.
     */
    private final List<LoyaltyDiscount> loyaltyDiscounts = new ArrayList<LoyaltyDiscount>();
    private final List<LoyaltyCoupon> loyaltyCoupons = new ArrayList<LoyaltyCoupon>();

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getProdDescription() {
        return prodDescription;
    }

    public void setProdDescription(String prodDescription) {
        this.prodDescription = prodDescription;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public ItemQuantity getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(ItemQuantity itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public Amount getAmountTotal() {
        return amountTotal;
    }

    public void setAmountTotal(Amount amountTotal) {
        this.amountTotal = amountTotal;
    }

    /**
     * Returns the live list, not a copy; edits through it change this item directly.
     */
    public List<LoyaltyDiscount> getLoyaltyDiscounts() {
        return loyaltyDiscounts;
    }

    public List<LoyaltyCoupon> getLoyaltyCoupons() {
        return loyaltyCoupons;
    }
}

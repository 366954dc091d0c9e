/*
 * Mutable bean that describes one basket line and is filled field by field through setters. Every
 * field starts null and no setter checks its argument, so readers must handle any field that was
 * never set. Amounts cover the whole line (amount, discount, tax, total, gross) and a single unit
 * (unit discount, unit gross).
 */
package com.velneria.timapi;

/** An item of a basket. */
public class BasketItem {
    private String itemId;
    private String prodDescription;
    private Amount amount;
    /**
     * The line discount is typed AmountDiscount, so it can carry a discount id.
     */
    private AmountDiscount amountDiscount;
    private Amount amountTax;
    private Amount amountTotal;
    private Amount amountGross;
    /**
     * The per-unit discount is a plain Amount and so has no discount id.
     */
    private Amount unitAmountDiscount;
    private Amount unitAmountGross;
    /**
     * authResult is a boxed Long that stays null until it is set, and this class does not
     * interpret its values.
     */
    private Long authResult;
    /**
     * itemQuantity is an object reference and defaults to null, not zero.
     */
    private ItemQuantity itemQuantity;
    private String loyaltyId;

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

    public AmountDiscount getAmountDiscount() {
        return amountDiscount;
    }

    public void setAmountDiscount(AmountDiscount amountDiscount) {
        this.amountDiscount = amountDiscount;
    }

    public Amount getAmountTax() {
        return amountTax;
    }

    public void setAmountTax(Amount amountTax) {
        this.amountTax = amountTax;
    }

    public Amount getAmountTotal() {
        return amountTotal;
    }

    public void setAmountTotal(Amount amountTotal) {
        this.amountTotal = amountTotal;
    }

    public Amount getAmountGross() {
        return amountGross;
    }

    public void setAmountGross(Amount amountGross) {
        this.amountGross = amountGross;
    }

    public Amount getUnitAmountDiscount() {
        return unitAmountDiscount;
    }

    public void setUnitAmountDiscount(Amount unitAmountDiscount) {
        this.unitAmountDiscount = unitAmountDiscount;
    }

    public Amount getUnitAmountGross() {
        return unitAmountGross;
    }

    public void setUnitAmountGross(Amount unitAmountGross) {
        this.unitAmountGross = unitAmountGross;
    }

    public Long getAuthResult() {
        return authResult;
    }

    public void setAuthResult(Long authResult) {
        this.authResult = authResult;
    }

    public ItemQuantity getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(ItemQuantity itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public String getLoyaltyId() {
        return loyaltyId;
    }

    public void setLoyaltyId(String loyaltyId) {
        this.loyaltyId = loyaltyId;
    }
}

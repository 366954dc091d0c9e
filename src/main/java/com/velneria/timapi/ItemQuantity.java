/*
 * Immutable quantity of an item, used by LoyaltyItem, held as an integer, an exponent and a
 * free-form type string. How the quantity and exponent combine is not computed anywhere in this
 * class.
 */
package com.velneria.timapi;

/** Quantity of a basket or loyalty item. */
public class ItemQuantity {
    private final int quantity;
    private final int exponent;
    private final String type;

    public ItemQuantity(int quantity, int exponent, String type) {
        this.quantity = quantity;
        this.exponent = exponent;
        this.type = type;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getExponent() {
        return exponent;
    }

    public String getType() {
        return type;
    }
}

/*
 * Carries value-added-service checkout data: coupon and loyalty lists, a basket flag, a list type
 * and a map of info strings keyed by VasInfoType. All state is fixed in the constructor and the
 * getters hand it back, with null inputs kept as null.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.VasInfoListType;
import com.velneria.timapi.constants.VasInfoType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VasCheckoutInformation {
    private final List<LoyaltyCoupon> loyaltyCoupons;
    private final List<LoyaltyInformation> loyaltyInformation;
    private final Boolean provideBasket;
    private final VasInfoListType vasInfoListType;
    private final Map<VasInfoType, String> vasInformation;

    public VasCheckoutInformation(List<LoyaltyCoupon> loyaltyCoupons, List<LoyaltyInformation> loyaltyInformation, Boolean provideBasket, VasInfoListType vasInfoListType, Map<VasInfoType, String> vasInformation) {
        // immutability: lists are copied and wrapped unmodifiable
        if (loyaltyCoupons != null) {
            List<LoyaltyCoupon> copies = new ArrayList<LoyaltyCoupon>();
            for (LoyaltyCoupon coupon : loyaltyCoupons) {
                // Each element becomes a new LoyaltyCoupon built from the caller's one, so the
                // stored list never holds the caller's instances.
                copies.add(new LoyaltyCoupon(coupon));
            }
            this.loyaltyCoupons = Collections.unmodifiableList(copies);
        } else {
            // Null stays null instead of becoming an empty list, so callers must check
            // getLoyaltyCoupons for null.
            this.loyaltyCoupons = null;
        }
        if (loyaltyInformation != null) {
            List<LoyaltyInformation> copies = new ArrayList<LoyaltyInformation>();
            for (LoyaltyInformation information : loyaltyInformation) {
                copies.add(new LoyaltyInformation(information));
            }
            this.loyaltyInformation = Collections.unmodifiableList(copies);
        } else {
            this.loyaltyInformation = null;
        }
        this.provideBasket = provideBasket;
        this.vasInfoListType = vasInfoListType;
        if (vasInformation != null) {
            // The map is only wrapped, not copied, so later changes the caller makes to its own
            // map show through getVasInformation.
            this.vasInformation = Collections.unmodifiableMap(vasInformation);
        } else {
            this.vasInformation = null;
        }
    }

    /**
     * The returned list rejects add or remove with UnsupportedOperationException.
     */
    public List<LoyaltyCoupon> getLoyaltyCoupons() {
        return loyaltyCoupons;
    }

    public List<LoyaltyInformation> getLoyaltyInformation() {
        return loyaltyInformation;
    }

    public Boolean getProvideBasket() {
        return provideBasket;
    }

    public VasInfoListType getVasInfoListType() {
        return vasInfoListType;
    }

    public Map<VasInfoType, String> getVasInformation() {
        return vasInformation;
    }
}

package com.velneria.timapi;

import com.velneria.timapi.constants.LoyaltyFunctionType;

/**
 * This class contains all the loyalty information.
 */
public class LoyaltyInformation {

    /**
     * Arrays are kept by reference: neither the constructors nor the getters copy them, so changes
     * to a passed or returned array show through.
     */
    private final byte[] value;
    private final String loyaltyInfoType;
    private final LoyaltyFunctionType loyaltyFunctionType;
    private final byte[] loyaltyNumber;

    /**
     * Constructor for LoyaltyInformation with all values.
     * 
     * @param value The value that is hold in the loyalty information; <code>null</code> if not applicable
     * @param loyaltyInfoType The type of the loyalty information
     * @param loyaltyFunctionType The function type; <code>null</code> if not applicable
     * @param loyaltyNumber The loyalty number; <code>null</code> if not applicable
     */
    public LoyaltyInformation (
        byte[] value, 
        String loyaltyInfoType,
        LoyaltyFunctionType loyaltyFunctionType,
        byte[] loyaltyNumber) {
        super();
        // No argument is validated; null is stored as given for every field, including the info
        // type.
        this.value = value;
        this.loyaltyInfoType = loyaltyInfoType;
        this.loyaltyFunctionType = loyaltyFunctionType;
        this.loyaltyNumber = loyaltyNumber;
    }

    /**
     * Constructor for LoyaltyInformation without function type and loyalty number.
     * 
     * @param value The value that is hold in the loyalty information; <code>null</code> if not applicable
     * @param loyaltyInfoType The type of the loyalty information
     */
    public LoyaltyInformation (
        byte[] value, 
        String loyaltyInfoType) {
        super();
        this.value = value;
        this.loyaltyInfoType = loyaltyInfoType;
        // Same result as passing null for both to the four-argument constructor.
        this.loyaltyFunctionType = null;
        this.loyaltyNumber = null;
    }
    
    /**
     * Copy Constructor
     * 
     * @param loyaltyInformation Object, which shall be copied into a new one.
     */
    public LoyaltyInformation(LoyaltyInformation loyaltyInformation) {
        // Shallow copy: the value and loyalty number arrays are shared with the source object. A
        // null argument throws NullPointerException.
        this.value = loyaltyInformation.value;
        this.loyaltyInfoType = loyaltyInformation.loyaltyInfoType;
        this.loyaltyFunctionType = loyaltyInformation.loyaltyFunctionType;
        this.loyaltyNumber = loyaltyInformation.loyaltyNumber;
    }

    /**
     * @return The value that is hold in the loyalty information; <code>null</code> if not applicable
     */
    public byte[] getValue() {
        return value;
    }

    /**
     * @return The type of the loyalty information
     */
    public String getLoyaltyInfoType() {
        return loyaltyInfoType;
    }
    
    /**
     * @return The function type; <code>null</code> if not applicable
     */
    public LoyaltyFunctionType getLoyaltyFunctionType() {
        return loyaltyFunctionType;
    }

    /**
     * @return The loyalty number; <code>null</code> if not applicable
     */
    public byte[] getLoyaltyNumber() {
        return loyaltyNumber;
    }
}

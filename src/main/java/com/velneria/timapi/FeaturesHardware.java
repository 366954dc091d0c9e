/*
 * Holds eight boolean hardware flags and an array of display languages. The flags cover the
 * installed displays and printer and support for brightness, contrast, alert and keypad tones, and
 * power management mode. Each boolean is a primitive and always holds true or false, so only the
 * language array can be null.
 */
package com.velneria.timapi;

/** Hardware features of the terminal. */
public class FeaturesHardware {
    private final boolean displayCardholderInstalled;
    private final boolean displayMerchantInstalled;
    private final boolean printerInstalled;
    private final boolean displayBrightness;
    private final boolean displayContrast;
    private final boolean tonesAlert;
    private final boolean tonesKeypad;
    private final boolean powerManagementMode;
    /**
     * The array is stored and returned as the same instance, so a write to it through any holder
     * is seen by all holders.
     */
    private final String[] displayLanguages;

    /**
     * There are nine arguments: eight booleans followed by the array. Because the booleans share
     * one type, the compiler cannot catch a swapped pair, so callers must pass them in field
     * order.
     */
    public FeaturesHardware(boolean displayCardholderInstalled, boolean displayMerchantInstalled, boolean printerInstalled, boolean displayBrightness, boolean displayContrast, boolean tonesAlert, boolean tonesKeypad, boolean powerManagementMode, String[] displayLanguages) {
        this.displayCardholderInstalled = displayCardholderInstalled;
        this.displayMerchantInstalled = displayMerchantInstalled;
        this.printerInstalled = printerInstalled;
        this.displayBrightness = displayBrightness;
        this.displayContrast = displayContrast;
        this.tonesAlert = tonesAlert;
        this.tonesKeypad = tonesKeypad;
        this.powerManagementMode = powerManagementMode;
        this.displayLanguages = displayLanguages;
    }

    public boolean getDisplayCardholderInstalled() {
        return displayCardholderInstalled;
    }

    public boolean getDisplayMerchantInstalled() {
        return displayMerchantInstalled;
    }

    public boolean getPrinterInstalled() {
        return printerInstalled;
    }

    public boolean getDisplayBrightness() {
        return displayBrightness;
    }

    public boolean getDisplayContrast() {
        return displayContrast;
    }

    public boolean getTonesAlert() {
        return tonesAlert;
    }

    public boolean getTonesKeypad() {
        return tonesKeypad;
    }

    public boolean getPowerManagementMode() {
        return powerManagementMode;
    }

    public String[] getDisplayLanguages() {
        return displayLanguages;
    }
}

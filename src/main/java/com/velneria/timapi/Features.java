/*
 * Groups the terminal's features into three parts, hardware, payment and SIXml protocol, each its
 * own class. The constructor stores all three as given, and the getters return them.
 */
package com.velneria.timapi;

/** Features of the terminal. */
public class Features {
    private final FeaturesHardware hardware;
    private final FeaturesPayment payment;
    private final FeaturesSixml sixml;

    public Features(FeaturesHardware hardware, FeaturesPayment payment, FeaturesSixml sixml) {
        this.hardware = hardware;
        this.payment = payment;
        this.sixml = sixml;
    }

    public FeaturesHardware getHardware() {
        return hardware;
    }

    public FeaturesPayment getPayment() {
        return payment;
    }

    public FeaturesSixml getSixml() {
        return sixml;
    }
}

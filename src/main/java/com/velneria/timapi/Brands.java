/*
 * Describes one brand the terminal reports: its name, whether DCC is available, its payment
 * protocol, acqId, last initialisation date, and the applications and currencies it covers. All
 * seven values are final and set once by the constructor.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.PaymentProtocol;
import java.util.List;

/** A brand the terminal supports. */
public class Brands {
    private final String name;
    private final boolean dccAvailable;
    private final PaymentProtocol paymentProtocol;
    private final int acqId;
    private final TimeDate lastInitDate;
    /**
     * applications and currencies are kept by reference without copying or null checks, so the
     * caller's list and the getter result are the same object.
     */
    private final List<Application> applications;
    private final List<CurrencyItem> currencies;

    public Brands(String name, boolean dccAvailable, PaymentProtocol paymentProtocol, int acqId, TimeDate lastInitDate, List<Application> applications, List<CurrencyItem> currencies) {
        this.name = name;
        this.dccAvailable = dccAvailable;
        this.paymentProtocol = paymentProtocol;
        this.acqId = acqId;
        this.lastInitDate = lastInitDate;
        this.applications = applications;
        this.currencies = currencies;
    }

    public String getName() {
        return name;
    }

    public boolean getDccAvailable() {
        return dccAvailable;
    }

    public PaymentProtocol getPaymentProtocol() {
        return paymentProtocol;
    }

    public int getAcqId() {
        return acqId;
    }

    public TimeDate getLastInitDate() {
        return lastInitDate;
    }

    public List<Application> getApplications() {
        return applications;
    }

    public List<CurrencyItem> getCurrencies() {
        return currencies;
    }
}

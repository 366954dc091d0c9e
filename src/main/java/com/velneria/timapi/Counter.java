/*
 * Counter record for one brand. The brand name, payment protocol and acqId identify the brand, and
 * three int counts (count, countDcc, countForeign) and a list of Total objects follow. All values
 * are final and set once, and the totals list is kept by reference.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.PaymentProtocol;
import java.util.List;

/** Counter of one brand. */
public class Counter {
    private final String brandName;
    private final PaymentProtocol paymentProtocol;
    private final int acqId;
    /**
     * The three counts are primitives that are never null, and nothing here checks how they
     * relate, for example countDcc against count.
     */
    private final int count;
    private final int countDcc;
    private final int countForeign;
    private final List<Total> totals;

    public Counter(String brandName, PaymentProtocol paymentProtocol, int acqId, int count, int countDcc, int countForeign, List<Total> totals) {
        this.brandName = brandName;
        this.paymentProtocol = paymentProtocol;
        this.acqId = acqId;
        this.count = count;
        this.countDcc = countDcc;
        this.countForeign = countForeign;
        this.totals = totals;
    }

    public String getBrandName() {
        return brandName;
    }

    public PaymentProtocol getPaymentProtocol() {
        return paymentProtocol;
    }

    public int getAcqId() {
        return acqId;
    }

    public int getCount() {
        return count;
    }

    public int getCountDcc() {
        return countDcc;
    }

    public int getCountForeign() {
        return countForeign;
    }

    public List<Total> getTotals() {
        return totals;
    }
}

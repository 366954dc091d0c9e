/*
 * Holds nine boolean payment capabilities: four general flags and five prefixed ep2. ep2Dcc and
 * ep2DeclinedReceipts sit beside dcc and declinedReceipts. The flags are set once by the
 * constructor and are independent, since nothing here derives one from another.
 */
package com.velneria.timapi;

/** Payment features of the terminal. */
public class FeaturesPayment {
    private final boolean dcc;
    private final boolean declinedReceipts;
    private final boolean partialApproval;
    private final boolean partialCommit;
    /**
     * ep2Available does not gate the other ep2 flags, so ep2Dcc can be true while ep2Available is
     * false.
     */
    private final boolean ep2Available;
    private final boolean ep2Dcc;
    private final boolean ep2DeclinedReceipts;
    private final boolean ep2MultiAccountSelection;
    private final boolean ep2MultiContractSelection;

    /**
     * All nine arguments are booleans, so a swapped pair still compiles; pass them in field order.
     */
    public FeaturesPayment(boolean dcc, boolean declinedReceipts, boolean partialApproval, boolean partialCommit, boolean ep2Available, boolean ep2Dcc, boolean ep2DeclinedReceipts, boolean ep2MultiAccountSelection, boolean ep2MultiContractSelection) {
        this.dcc = dcc;
        this.declinedReceipts = declinedReceipts;
        this.partialApproval = partialApproval;
        this.partialCommit = partialCommit;
        this.ep2Available = ep2Available;
        this.ep2Dcc = ep2Dcc;
        this.ep2DeclinedReceipts = ep2DeclinedReceipts;
        this.ep2MultiAccountSelection = ep2MultiAccountSelection;
        this.ep2MultiContractSelection = ep2MultiContractSelection;
    }

    public boolean getDcc() {
        return dcc;
    }

    public boolean getDeclinedReceipts() {
        return declinedReceipts;
    }

    public boolean getPartialApproval() {
        return partialApproval;
    }

    public boolean getPartialCommit() {
        return partialCommit;
    }

    public boolean getEp2Available() {
        return ep2Available;
    }

    public boolean getEp2Dcc() {
        return ep2Dcc;
    }

    public boolean getEp2DeclinedReceipts() {
        return ep2DeclinedReceipts;
    }

    public boolean getEp2MultiAccountSelection() {
        return ep2MultiAccountSelection;
    }

    public boolean getEp2MultiContractSelection() {
        return ep2MultiContractSelection;
    }
}

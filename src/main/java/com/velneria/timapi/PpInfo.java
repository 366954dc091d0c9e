/*
 * Immutable payment protocol details: the protocol plus three values whose names are kept as they
 * are. The constructor only assigns them, and each getter returns its field unchanged.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.PaymentProtocol;

/** Payment protocol information of a failed request. */
public class PpInfo {
    private final PaymentProtocol paymentProtocol;
    /**
     * Boxed Long, so it can be null as distinct from zero. Unboxing a null result of the getter
     * into a long throws NullPointerException.
     */
    private final Long ppEp2TransSeqCntOrig;
    private final String ppEp2AuthReslt;
    private final String ppEp2AuthRespC;

    public PpInfo(PaymentProtocol paymentProtocol, Long ppEp2TransSeqCntOrig, String ppEp2AuthReslt, String ppEp2AuthRespC) {
        this.paymentProtocol = paymentProtocol;
        this.ppEp2TransSeqCntOrig = ppEp2TransSeqCntOrig;
        this.ppEp2AuthReslt = ppEp2AuthReslt;
        this.ppEp2AuthRespC = ppEp2AuthRespC;
    }

    public PaymentProtocol getPaymentProtocol() {
        return paymentProtocol;
    }

    public Long getPpEp2TransSeqCntOrig() {
        return ppEp2TransSeqCntOrig;
    }

    public String getPpEp2AuthReslt() {
        return ppEp2AuthReslt;
    }

    public String getPpEp2AuthRespC() {
        return ppEp2AuthRespC;
    }
}

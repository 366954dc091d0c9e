/*
 * Wraps a counter type, an int sequence counter and a list of Counter entries, all set once by the
 * constructor. BalanceResponse and DeactivateResponse each carry one Counters.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.CounterType;
import java.util.List;

/** Counters of the terminal. */
public class Counters {
    private final CounterType counterType;
    private final int seqCounter;
    private final List<Counter> counters;

    public Counters(CounterType counterType, int seqCounter, List<Counter> counters) {
        this.counterType = counterType;
        this.seqCounter = seqCounter;
        this.counters = counters;
    }

    public CounterType getCounterType() {
        return counterType;
    }

    public int getSeqCounter() {
        return seqCounter;
    }

    public List<Counter> getCounters() {
        return counters;
    }
}

/*
 * Pair of two strings, the aid and a label, both fixed by the constructor and exposed through
 * getters.
 */
package com.velneria.timapi;

/** A payment application of a brand. */
public class Application {
    private final String aid;
    private final String label;

    public Application(String aid, String label) {
        this.aid = aid;
        this.label = label;
    }

    public String getAid() {
        return aid;
    }

    public String getLabel() {
        return label;
    }
}

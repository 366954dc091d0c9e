/*
 * Holds the receipt header lines as a list of strings and a language string. Both are final, set
 * by the constructor and returned as stored, so the list stays shared with the caller.
 */
package com.velneria.timapi;

import java.util.List;

/** Configuration of the terminal: receipt header lines and language. */
public class ConfigData {
    private final List<String> receiptHeader;
    private final String language;

    public ConfigData(List<String> receiptHeader, String language) {
        this.receiptHeader = receiptHeader;
        this.language = language;
    }

    public List<String> getReceiptHeader() {
        return receiptHeader;
    }

    public String getLanguage() {
        return language;
    }
}

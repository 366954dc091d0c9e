/*
 * Immutable setting that ties a recipient to a print width and a set of print flags. Terminal's
 * default list uses width 40 with empty flags for two recipients.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.PrintFlag;
import com.velneria.timapi.constants.Recipient;
import java.util.EnumSet;

/** How receipts for one recipient are printed. */
public class PrintOption {
    private final Recipient recipient;
    private final int printWidth;
    private final EnumSet<PrintFlag> printFlags;

    public PrintOption(Recipient recipient, int printWidth, EnumSet<PrintFlag> printFlags) {
        this.recipient = recipient;
        this.printWidth = printWidth;
        // The EnumSet is mutable and stored by reference, so changes the caller makes to it
        // afterwards show up through getPrintFlags.
        this.printFlags = printFlags;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public int getPrintWidth() {
        return printWidth;
    }

    public EnumSet<PrintFlag> getPrintFlags() {
        return printFlags;
    }
}

/*
 * Checked exception that carries a ResultCode plus optional native error, PP info, an error-info
 * map, print data and a basket. The message is the one passed in, or a text looked up from the
 * result code when that argument is null.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.ResultCode;

import java.util.Map;

/** Failure of a request or an error reported by the terminal, with its result code. */
public class TimException extends Exception {
    private final ResultCode resultCode;
    private final NativeError nativeError;
    private final PpInfo ppInfo;
    private final Map<String, String> additionalErrorInfo;
    /**
     * This is the only non-final field: setPrintData can attach print data after the exception has
     * been built.
     */
    private PrintData printData;
    private final Basket basket;

    public TimException(ResultCode resultCode) {
        // Delegates with every optional part null, so the message always comes from the
        // result-code lookup.
        this(resultCode, null, null, null, null, null, null);
    }

    public TimException(ResultCode resultCode, String errorMessage, NativeError nativeError, PpInfo ppInfo,
            Map<String, String> additionalErrorInfo, PrintData printData, Basket basket) {
        // The lookup runs only when errorMessage is null. Any non-null message, even an empty one,
        // is kept as given.
        super(errorMessage != null ? errorMessage : ErrorMessages.getErrorMessage(resultCode, null));
        this.resultCode = resultCode;
        this.nativeError = nativeError;
        this.ppInfo = ppInfo;
        this.additionalErrorInfo = additionalErrorInfo;
        this.printData = printData;
        this.basket = basket;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public NativeError getNativeError() {
        return nativeError;
    }

    public PpInfo getPpInfo() {
        return ppInfo;
    }

    public Map<String, String> getAdditionalErrorInfo() {
        return additionalErrorInfo;
    }

    public PrintData getPrintData() {
        return printData;
    }

    public void setPrintData(PrintData printData) {
        this.printData = printData;
    }

    public Basket getBasket() {
        return basket;
    }
}

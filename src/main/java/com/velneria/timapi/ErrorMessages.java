package com.velneria.timapi;

import com.velneria.timapi.constants.ResultCode;

/** Readable texts for result codes. */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /**
     * Returns the text for a result code: the name of the constant, or null for no code.
     */
    public static String getErrorMessage(ResultCode resultCode, Terminal terminal) {
        return (resultCode == null) ? null : resultCode.name();
    }
}

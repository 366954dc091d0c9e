/*
 * Immutable error record: message, source and integer code, stored exactly as given, with no
 * mapping of the code to any meaning here.
 */
package com.velneria.timapi;

/** Error as the terminal reported it natively. */
public class NativeError {
    private final String message;
    private final String source;
    private final int code;

    public NativeError(String message, String source, int code) {
        this.message = message;
        this.source = source;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public String getSource() {
        return source;
    }

    public int getCode() {
        return code;
    }
}

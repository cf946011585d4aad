/*
 * An unchecked exception for SDK errors, built from a message, a cause or both.
 */
package com.torritor.sy.sdk.core.exception;

public class SyException extends RuntimeException {
    public SyException(String message) {
        super(message);
    }

    public SyException(String message, Throwable cause) {
        super(message, cause);
    }

    public SyException(Throwable cause) {
        super(cause);
    }
}

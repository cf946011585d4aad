package com.torritor.sy.sdk.core.utils.sync;

/**
 * A task posted through SyHandler failed; its stack is set to where the task was posted.
 */
public class SyHandlerException extends Exception {
    public SyHandlerException(Throwable cause) {
        super(cause);
    }
}

package com.torritor.sy.sdk.core.fun.auth;

/**
 * Outcome of an account cancellation request.
 */
public interface CancellationAccountCallback {
    void cancellationAccountResult(int code, String msg);
}

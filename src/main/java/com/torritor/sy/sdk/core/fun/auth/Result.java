package com.torritor.sy.sdk.core.fun.auth;

/**
 * Outcome of a login, as LoginCallback receives it.
 */
public enum Result {
    SUCCESS,
    FAILURE,
    CANCEL,
    NOT_NETWORK
}

/*
 * Supplies the shorter throwErr forms: the one-argument form passes a null prefix, and the
 * two-argument form adds a listener that does nothing.
 */
package com.torritor.sy.sdk.core.fun.error.exce;

public final class SyErrorEvent$_CC {

    public static void $default$throwErr(SyErrorEvent _this, Throwable throwable) {
        _this.throwErr(null, throwable);
    }

    public static void $default$throwErr(SyErrorEvent _this, String errorPrefix, Throwable throwable) {
        _this.throwErr(errorPrefix, throwable, () -> {});
    }
}

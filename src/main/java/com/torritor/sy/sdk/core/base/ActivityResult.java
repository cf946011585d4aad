package com.torritor.sy.sdk.core.base;

/**
 * A result code together with the type of the entity the result Intent carries (see
 * ActUtil.getResultIntentEntity).
 */
public class ActivityResult<T> {
    private final int resultCode;
    private final Class<T> type;

    public ActivityResult(int resultCode, Class<T> type) {
        this.resultCode = resultCode;
        this.type = type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Class<T> getType() {
        return type;
    }
}

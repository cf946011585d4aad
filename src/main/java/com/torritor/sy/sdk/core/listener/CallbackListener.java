/*
 * Generic one-method callback that hands a single value of type T.
 */
package com.torritor.sy.sdk.core.listener;

public interface CallbackListener<T> {
    void invoke(T t);
}

/*
 * Generic callback whose done method receives one result of type T.
 */
package com.torritor.sy.sdk.core.listener;

public interface SDKInterfaceCallback<T> {
    void done(T t);
}

/*
 * Receives one outcome: a result object, or an error code and message.
 */
package com.lingwan.baselibrary.interfaces;

public interface LWCallBackListener {
    void onSuccess(Object o);

    void onFailure(int code, String msg);
}

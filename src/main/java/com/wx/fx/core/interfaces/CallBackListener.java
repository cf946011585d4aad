/*
 * Reports an outcome: a result object, or an error code with message.
 */
package com.wx.fx.core.interfaces;

public interface CallBackListener {
    void onSuccess(Object o);

    void onFailure(int code, String msg);
}

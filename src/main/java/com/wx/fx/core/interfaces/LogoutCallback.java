/*
 * Single-method hook that implementers receive to be told of a logout.
 */
package com.wx.fx.core.interfaces;

public interface LogoutCallback {
    void logout();
}

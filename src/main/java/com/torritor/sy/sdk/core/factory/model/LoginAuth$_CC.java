/*
 * Default logout for LoginAuth: forwards to logout(false, false) on the receiver.
 */
package com.torritor.sy.sdk.core.factory.model;

public final class LoginAuth$_CC {
	public static void $default$logout(LoginAuth _this) {
		_this.logout(false, false);
	}

}

/*
 * Empty default bodies for DataReport's sdkActive and activeForPermCheck, with the receiver passed
 * first.
 */
package com.torritor.sy.sdk.core.factory.model;

import android.app.Activity;

public final class DataReport$_CC {
	public static void $default$sdkActive(DataReport _this, Activity activity) {
	}

	public static void $default$activeForPermCheck(DataReport _this, Activity activity) {
	}
}

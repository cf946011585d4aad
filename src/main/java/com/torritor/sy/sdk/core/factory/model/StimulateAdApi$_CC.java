/*
 * Default showStimulateAd without a callback: forwards to the three-argument overload on the
 * receiver with an empty callback.
 */
package com.torritor.sy.sdk.core.factory.model;

import android.app.Activity;

import com.torritor.sy.sdk.core.entity.RequestParams;

public final class StimulateAdApi$_CC {
	public static void $default$showStimulateAd(StimulateAdApi _this, Activity activity, RequestParams requestParams) {
		_this.showStimulateAd(
				activity,
				requestParams,
				() -> {

				}
		);
	}

}

/*
 * Rewarded-ad API. The two-argument showStimulateAd forwards to StimulateAdApi$_CC, so an
 * implementation needs to write only the form taking a listener.
 */
package com.torritor.sy.sdk.core.factory.model;

import android.app.Activity;

import com.torritor.sy.sdk.core.entity.RequestParams;
import com.torritor.sy.sdk.core.listener.RequestFinishListener;

/**
 * 激励广告
 */
public interface StimulateAdApi {

    /**
     * The listener is told when the ad is over.
     */
    void showStimulateAd(Activity activity, RequestParams requestParams, RequestFinishListener listener);

    default void showStimulateAd(Activity activity, RequestParams requestParams) {
        StimulateAdApi$_CC.$default$showStimulateAd(this, activity, requestParams);
    }
}

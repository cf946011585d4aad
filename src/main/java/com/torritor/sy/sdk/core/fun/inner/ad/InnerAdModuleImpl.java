/*
 * Answers every rewarded-ad request with no ad: it logs a warning and calls the listener's finish
 * at once.
 */
package com.torritor.sy.sdk.core.fun.inner.ad;

import android.app.Activity;
import android.util.Log;

import com.torritor.sy.sdk.core.entity.RequestParams;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.StimulateAdApi;
import com.torritor.sy.sdk.core.listener.RequestFinishListener;

/**
 * 内置广告。本包没有广告插件，激励广告无法播放，直接告知调用方广告已结束，调用方不会一直等待。
 */
public class InnerAdModuleImpl implements InnerAdEvent, StimulateAdApi {

    public static final String TAG = "sy-inner-ad";

    public InnerAdModuleImpl(UtilFactory utilFactory) {
    }

    @Override
    public void showStimulateAd(Activity activity, RequestParams requestParams, RequestFinishListener listener) {
        Log.w(TAG, "showStimulateAd: 没有广告插件，不展示广告");
        // finish runs synchronously on the caller's thread, so the caller's follow-up runs before
        // this method returns.
        listener.finish();
    }
}

/*
 * Keeps the gift page URL sent with the login in the web URL config under UPDATE_GIFT_URL, and
 * opens it in the third-party container activity at most once. Opening removes the URL before
 * loading, so later calls find nothing until a new URL is saved.
 */
package com.torritor.sy.sdk.core.fun.force.gift;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.torritor.sy.sdk.core.config.SyUrlConfig;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;

/**
 * 强制礼包：登录返回的礼包地址（URLType.UPDATE_GIFT_URL）在登录完成后打开一次
 */
public class ForceGiftFunction implements SyForceGiftEvent {

    public static final String TAG = "sy-force-gift";

    private final UtilFactory utilFactory;

    public ForceGiftFunction(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public void forceGiftSaveUrl(String url) {
        urlConfig().put(URLType.UPDATE_GIFT_URL, url);
    }

    @Override
    public void forceGiftOpenPage(Activity activity) {
        String url = urlConfig().get(URLType.UPDATE_GIFT_URL);
        if (TextUtils.isEmpty(url) || activity == null) {
            return;
        }
        // The URL is removed before the page loads, so a repeated call cannot open the same gift
        // page twice.
        urlConfig().remove(URLType.UPDATE_GIFT_URL);
        Log.d(TAG, "forceGiftOpenPage: " + url);
        ThirdApplicationContainerActivity.load(activity, new LoadConfig(url));
    }

    @Override
    public void forceGiftClearCache() {
        urlConfig().remove(URLType.UPDATE_GIFT_URL);
    }

    private SyUrlConfig urlConfig() {
        // All three methods go through this one config, so save, open and clear act on the same
        // stored value.
        return utilFactory.config().webUrl();
    }
}

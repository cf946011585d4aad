/*
 * Declares the device identifiers, app keys, version numbers and screen facts that the SDK
 * attaches to its requests; implementations are registered as a UtilModule and receive the
 * Application through init.
 */
package com.torritor.sy.sdk.core.utils.app.msg;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;

import com.torritor.sy.sdk.core.listener.RequestOAIDCallback;
import com.torritor.sy.sdk.core.listener.UtilModule;

import java.util.Map;

/**
 * Device and app facts the SDK sends with its requests.
 */
public interface BaseMessageFactory extends UtilModule {
    void init(Application application);

    String appKey();

    String appKeyVersion();

    String appSecret();

    String oaid();

    /**
     * Delivers the OAID through the callback instead of returning it, unlike oaid().
     */
    void syncOAID(RequestOAIDCallback callback);

    String imei();

    String deviceId();

    String localUUID();

    String androidId();

    String wlanMac();

    String deviceName();

    String channelId();

    String appName();

    int getSdkStatus();

    String getAppVersionName();

    int getAppVersionCode();

    String getSdkVersion();

    boolean isPad();

    Point ResolutionRatio(Activity activity);

    String oaIdForUUID();

    String getDeviceName();

    String getExtraData();

    Map<String, String> getExtraDataMap();
}

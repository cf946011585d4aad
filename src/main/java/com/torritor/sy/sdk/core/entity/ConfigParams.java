/*
 * Reads the app's manifest meta-data once, in the constructor. For each ReqServer and each
 * WebUrlSuffix it keeps the string found under the prefixed name; for example, a server named X is
 * read from "SY_HOST_X". Names with no entry leave no key in the map.
 */
package com.torritor.sy.sdk.core.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.torritor.sy.sdk.core.http.ReqServer;

import java.util.EnumMap;
import java.util.Map;

/**
 * The SDK's start-up settings from the manifest meta-data: the host of each ReqServer
 * ("SY_HOST_" + name) and the URL suffix of each WebUrlSuffix ("SY_URL_" + name).
 */
public class ConfigParams {
    public static final String HOST_PREFIX = "SY_HOST_";
    public static final String URL_PREFIX = "SY_URL_";

    private final Map<ReqServer, String> serverHost = new EnumMap<>(ReqServer.class);
    private final Map<WebUrlSuffix, String> webUrlSuffixMap = new EnumMap<>(WebUrlSuffix.class);

    public ConfigParams(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // An unknown package or an app with no meta-data leaves both maps empty, without an error.
        if (metaData == null) {
            return;
        }
        for (ReqServer server : ReqServer.values()) {
            // Bundle.getString gives null for an absent key or a non-string value, so a numeric
            // manifest value is skipped.
            String host = metaData.getString(HOST_PREFIX + server.name());
            if (host != null) {
                serverHost.put(server, host);
            }
        }
        for (WebUrlSuffix suffix : WebUrlSuffix.values()) {
            String value = metaData.getString(URL_PREFIX + suffix.name());
            if (value != null) {
                webUrlSuffixMap.put(suffix, value);
            }
        }
    }

    /**
     * Returns the live map, not a copy, so callers' changes show up in this object.
     */
    public Map<ReqServer, String> getServerHost() {
        return serverHost;
    }

    public Map<WebUrlSuffix, String> getWebUrlSuffixMap() {
        return webUrlSuffixMap;
    }
}

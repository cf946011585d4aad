/*
 * Builds an Api implementation from a Retrofit instance made for the given base URL.
 */
package com.torritor.fx.sdk.core.api;

import com.torritor.fx.sdk.core.utils.AppUtil;

public final class Api$_CC {
    public static Api create(String baseUrl) {
        return AppUtil.makeRetrofit(baseUrl).create(Api.class);
    }
}

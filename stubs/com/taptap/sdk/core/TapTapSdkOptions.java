/*
 * Stand-in for the TapTap SDK's init options (com.taptap.sdk.core.TapTapSdkOptions). The TapTap
 * sign-in service is not rebuilt: this keeps only what TapAmPlugin passes in.
 */
package com.taptap.sdk.core;

public class TapTapSdkOptions {

    private final String clientId;
    private final String clientToken;
    private final int region;
    private boolean enableLog;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    @Override
    public String toString() {
        return "clientId=" + clientId + ", token set=" + (clientToken != null) + ", region=" + region + ", log=" + enableLog;
    }
}

package com.torritor.sy.sdk.core.plugin.am;

/**
 * Given to AppMarketFactory.exitApp: the market plugin calls it when the user confirms the exit
 * in the market's own exit dialog.
 */
public interface AmExitAppCallback {
    void exit();
}

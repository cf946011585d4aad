package com.torritor.sy.sdk.plugin.propocol.view;

/**
 * Implemented by the activity hosting the guidance fragments.
 */
public interface OnActivityEventCallback {
    void agreeProtocol();

    void disagreeProtocol();

    /**
     * Replaces the guidance screen with the disagree tip.
     */
    void replaceToTip();
}

package com.lingwan.lssuedsdk.bean.info;

/**
 * The game's screen orientation, as the game hands it to the SDK's init.
 */
public enum Orientation {
    PORTRAIT
}

package com.welrebex.Src.Sdk.Enum;

/**
 * Events an SDK sends to the game shell through BaseSdk's listener.
 */
public enum SdkEvent {
    onCreateSuccess,
    initSuccess,
    initFail,
    loginSuccess,
    loginFail,
    cancelLogin,
    logout,
    paySuccess,
    payFail,
    payCancel,
    exit
}

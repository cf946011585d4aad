package com.torritor.sy.sdk.core.utils.activity;

import android.content.Intent;

/**
 * Receives the result of an activity started through ActUtil.startActivityForResult.
 */
public interface OnSyActivityResultListener {
    void forResult(int resultCode, Intent data);
}

package com.torritor.sy.sdk.core.fun.box;

import com.torritor.lib.jsbridge.proxy.SyCallHandler;

/**
 * 原生 → H5：盒子下载进度
 */
public interface BtBoxWebApi {

    /**
     * @param progress 进度文字，如 "盒子下载中，当前进度35%"
     */
    @SyCallHandler("btBoxDownloadProgress")
    void btBoxDownloadProgress(String progress);
}

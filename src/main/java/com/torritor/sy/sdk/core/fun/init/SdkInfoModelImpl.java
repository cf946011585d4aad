/*
 * Fetches the SDK config from the server on activity init, as the lifecycle annotation marks. It
 * then hands the content first to the login-type setting and then to the box init, both through
 * the global event object.
 */
package com.torritor.sy.sdk.core.fun.init;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.SdkConfig;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;

public class SdkInfoModelImpl implements SdkInfoModel {

    private final UtilFactory utilFactory;

    public SdkInfoModelImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    /**
     * 服务端下发的 SDK 配置：登录方式交给鉴权模块与盒子模块
     */
    @SyLifecycle(SyLifeType.initActivity)
    public void requestSdkConfig() {
        utilFactory.http().sy().sdkConfig(utilFactory.base().appKey()).enqueue(new EntityCallback<SyResp<SdkConfig>>() {
            @Override
            public void onResponse(SyResp<SdkConfig> response) throws Exception {
                // The only accepted reply is ret 1 with content. Anything else becomes an
                // SyException carrying the server's message, so neither handler runs on a failed
                // or empty answer.
                if (response.getRet() != 1 || response.getContent() == null) {
                    throw new SyException("请求异常 " + response.getMsg());
                }
                SyGlobalUtils.event().setLoginType(response.getContent());
                SyGlobalUtils.event().boxConfigInit(response.getContent());
            }
        });
    }
}

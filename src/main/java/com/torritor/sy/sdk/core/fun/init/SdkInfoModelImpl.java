package com.torritor.sy.sdk.core.fun.init;

import com.torritor.sy.sdk.core.factory.UtilFactory;

public class SdkInfoModelImpl implements SdkInfoModel {

    public SdkInfoModelImpl(UtilFactory utilFactory) {
    }
}

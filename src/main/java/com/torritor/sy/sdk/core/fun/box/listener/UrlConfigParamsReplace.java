/*
 * One placeholder's value, computed from the utility factory when the URL is filled in.
 */
package com.torritor.sy.sdk.core.fun.box.listener;

import com.torritor.sy.sdk.core.factory.UtilFactory;

/**
 * 地址里 ${key} 占位参数的取值
 */
public interface UrlConfigParamsReplace {

    String getParam(UtilFactory utilFactory);
}

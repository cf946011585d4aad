package com.torritor.sy.sdk.core.fun.box.entity;

/**
 * H5 sendSyDiyIntent 的参数：
 * {"url":"跳转地址，可带 ${userId} 等占位","appKey":"可空","boxConfig":{...}}
 * <ul>
 *     <li>url 是 http(s) 地址，或没有 boxConfig：直接打开 url</li>
 *     <li>否则打开盒子 APP（没有安装则先下载安装），见 {@link BoxConfig}</li>
 * </ul>
 */
public class BoxIntentEntity {

    private String url;
    private String appKey;
    private BoxConfig boxConfig;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isHttp() {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public boolean isBox() {
        return boxConfig != null;
    }

    public BoxConfig getBoxConfig() {
        return boxConfig;
    }
}

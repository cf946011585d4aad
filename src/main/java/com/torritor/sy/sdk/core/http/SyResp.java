/*
 * Gson fills these private fields by reflection. A missing ret reads as 0, which callers treat as
 * failure.
 */
package com.torritor.sy.sdk.core.http;

/**
 * SDK 接口统一返回：{"ret":1,"msg":"...","content":{...}}，ret 为 1 表示成功
 */
public class SyResp<T> {

    private int ret;
    private String msg;
    private T content;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getContent() {
        return content;
    }
}

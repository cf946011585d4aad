/*
 * Extends JsonParseException, so a handler that catches Gson parse errors also catches this one.
 * getResponseBody gives the text that failed to parse.
 */
package com.torritor.sy.sdk.core.http.converter.gson;

import com.google.gson.JsonParseException;

/**
 * 返回内容无法按实体解析时抛出，保留原始返回内容
 */
public class RespJsonSyntaxException extends JsonParseException {

    private final String responseBody;

    public RespJsonSyntaxException(String responseBody, Throwable cause) {
        super(cause.getMessage(), cause);
        this.responseBody = responseBody;
    }

    public String getResponseBody() {
        return responseBody;
    }
}

/*
 * A checked IOException subtype holding only a message, so I/O handlers catch it.
 */
package com.torritor.sy.sdk.core.exception;

import java.io.IOException;

/**
 * 接口返回内容不符合预期（ret 不为 1、缺少内容等）
 */
public class SyHttpIoException extends IOException {

    public SyHttpIoException(String message) {
        super(message);
    }
}

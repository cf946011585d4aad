package com.welrebex.Src.Interface;

public interface CallBack<T> {
    void accept(T t);
}

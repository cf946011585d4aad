package com.welrebex.Src.Interface;

public interface BiCallBack<A, B> {
    void accept(A a, B b);
}

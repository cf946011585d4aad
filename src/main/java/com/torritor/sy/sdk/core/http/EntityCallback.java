/*
 * Adapts Retrofit's callback so that subclasses receive only the body of a successful response. A
 * non-2xx response and anything thrown by onResponse(T) both go to onFailure. An optional init
 * event is told once that the request ended, whichever path ran.
 */
package com.torritor.sy.sdk.core.http;

import android.util.Log;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.config.InitRegister;
import com.torritor.sy.sdk.core.exception.SyReqErrorReportException;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 请求回调：成功时把 body 交给 onResponse(T)；HTTP 错误码和 onResponse(T) 抛出的异常都转给 onFailure。
 * 默认的 onFailure 通过 SyGlobalUtils.event().throwErr 上报错误。
 */
public abstract class EntityCallback<T> implements Callback<T> {

    public static final String TAG = "sy-http";

    /**
     * 后台线程，供回调里做延时重试
     */
    protected static final SyHandler HANDLER = SyHandler.newThreadBuilder("sy-http-callback").setDaemon(true).buildAndStart();
    /**
     * 主线程
     */
    protected static final SyHandler MAIN_HANDLER = SyHandler.getUi();

    private final InitRegister.RegisterEventFinish registerEventFinish;
    /**
     * Needed because a failure on the success path calls finish twice, once through onFailure and
     * once in finally, and the event must fire only once.
     */
    private final AtomicBoolean finished = new AtomicBoolean(false);

    public EntityCallback() {
        this(null);
    }

    /**
     * @param registerEventFinish 请求结束（成功或失败）时通知一次的初始化事件
     */
    public EntityCallback(InitRegister.RegisterEventFinish registerEventFinish) {
        this.registerEventFinish = registerEventFinish;
    }

    public abstract void onResponse(T t) throws Exception;

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        try {
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            // The body can be null, for example on a 204 reply, so subclasses must handle null.
            onResponse(response.body());
        } catch (Throwable t) {
            onFailure(call, t);
        } finally {
            finish();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e(TAG, "onFailure: " + call.request().url(), t);
        // Finishes before reporting so that the init event is released even if throwErr throws. A
        // subclass that overrides this without calling super loses the notice on network failures.
        finish();
        SyGlobalUtils.event().throwErr(SyReqErrorReportException.make(call, t));
    }

    private void finish() {
        if (registerEventFinish != null && finished.compareAndSet(false, true)) {
            registerEventFinish.finish();
        }
    }
}

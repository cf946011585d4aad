package com.torritor.sy.sdk.core.http;

import com.torritor.sy.sdk.core.http.entity.SyActiveReq;
import com.torritor.sy.sdk.core.http.entity.SyExceptionReq;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 日志上报接口（SY_SERVER）
 */
public interface LogService {

    /**
     * 激活
     */
    @POST("log/active")
    Call<ResponseBody> active(@Body SyActiveReq req);

    /**
     * 进入游戏
     */
    @POST("log/enter-game")
    Call<ResponseBody> reportEnterGame(@Body Map<String, String> map);

    /**
     * 进入创角界面
     */
    @POST("log/role-create-page")
    Call<ResponseBody> reportRoleCreatePage(@Body Map<String, String> map);

    /**
     * 创角成功
     */
    @POST("log/role-create")
    Call<ResponseBody> reportRoleCreateSuccess(@Body Map<String, String> map);

    /**
     * 进入选服界面
     */
    @POST("log/server-page")
    Call<ResponseBody> reportServerPage(@Body Map<String, String> map);

    /**
     * 错误上报
     */
    @POST("log/error")
    Call<ResponseBody> throwErr(@Body SyExceptionReq req);
}

package com.torritor.sy.sdk.core.http;

import com.google.gson.JsonElement;
import com.torritor.sy.sdk.core.http.entity.ClientUrlGroup;
import com.torritor.sy.sdk.core.http.entity.ExitNoticeMessage;
import com.torritor.sy.sdk.core.http.entity.SdkConfig;
import com.torritor.sy.sdk.core.http.entity.SyActivityShowReq;
import com.torritor.sy.sdk.core.http.entity.SyActivityShowResp;
import com.torritor.sy.sdk.core.http.entity.SyBoxGetAuthCodeReq;
import com.torritor.sy.sdk.core.http.entity.SyBoxGetAuthCodeResp;
import com.torritor.sy.sdk.core.http.entity.SyBubbleConfigReq;
import com.torritor.sy.sdk.core.http.entity.SyBubbleConfigResp;
import com.torritor.sy.sdk.core.http.entity.SyClickMessageReq;
import com.torritor.sy.sdk.core.http.entity.SyClientUrlConfigReq;
import com.torritor.sy.sdk.core.http.entity.SyExitNoticeReq;
import com.torritor.sy.sdk.core.http.entity.SyReportActivityShowReq;
import com.torritor.sy.sdk.core.http.entity.SyUpdateReportReq;
import com.torritor.sy.sdk.core.http.entity.WeChatEnterpriseConfigResp;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * SDK 业务接口（SY_SERVER）
 */
public interface SyService {

    /**
     * 客户端 H5 页面地址配置
     */
    @POST("sdk/client-url")
    Call<SyResp<ClientUrlGroup>> gameClientUrl(@Body SyClientUrlConfigReq req);

    /**
     * SDK 配置：登录方式（盒子类型）
     */
    @GET("sdk/config")
    Call<SyResp<SdkConfig>> sdkConfig(@Query("appkey") String appKey);

    /**
     * 退出弹框配置
     */
    @POST("sdk/exit-notice")
    Call<SyResp<ExitNoticeMessage>> exitNotice(@Body SyExitNoticeReq req);

    /**
     * 事件上报（登录流程、悬浮球等）
     */
    @POST("sdk/report/event")
    Call<ResponseBody> reportActivityShow(@Body SyReportActivityShowReq req);

    /**
     * 角色信息变化（升级）上报
     */
    @POST("sdk/report/role")
    Call<SyResp<List<String>>> roleMessageReport(@Body SyUpdateReportReq req);

    /**
     * 活动中心：闪屏页与悬浮球活动配置
     */
    @POST("sdk/activity/show")
    Call<SyResp<SyActivityShowResp>> activityShow(@Body SyActivityShowReq req);

    /**
     * 盒子授权码
     */
    @POST("sdk/box/auth-code")
    Call<SyResp<SyBoxGetAuthCodeResp>> boxGetAuthCode(@Body SyBoxGetAuthCodeReq req);

    /**
     * 悬浮球气泡配置
     */
    @POST("sdk/float/bubble")
    Call<SyResp<SyBubbleConfigResp>> getBubbleConfig(@Body SyBubbleConfigReq req);

    /**
     * 悬浮球点击上报
     */
    @POST("sdk/float/click")
    Call<SyResp<String>> clickSubmit(@Body SyClickMessageReq req);

    /**
     * 企业微信展示规则
     */
    @GET("sdk/wechat-enterprise/config")
    Call<SyResp<WeChatEnterpriseConfigResp>> wechatEnterpriseSDKConfig(@Query("appkey") String appKey,
                                                                      @Query("user_id") String userId,
                                                                      @Query("sign") String sign);

    /**
     * 用户累计充值金额
     */
    @GET("sdk/wechat-enterprise/charge-sum")
    Call<SyResp<Double>> wechatEnterpriseChargeSum(@Query("userId") String userId, @Query("sign") String sign);

    /**
     * 用户的代金券数据，地址为登录返回的 voucher_url（URLType.VOUCHER）
     */
    @GET
    Call<SyResp<JsonElement>> voucherData(@Url String url,
                                          @Query("appkey") String appKey,
                                          @Query("user_id") Integer userId,
                                          @Query("access_token") String accessToken);

    /**
     * 服务端看到的客户端（外网）ip
     */
    @GET("sdk/ip")
    Call<SyResp<String>> outerNetIp();
}

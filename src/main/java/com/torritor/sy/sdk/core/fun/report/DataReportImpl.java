/*
 * Reports device activation and game lifecycle events to the SDK's log and SDK HTTP services.
 * Activation (sdkActive, activeForPermCheck) waits up to 10 seconds for the outer IP and OAID
 * lookups and then sends one attribute request. A successful request is persisted in shared
 * preferences, so later launches skip activation. reportedData routes Report values to per-page
 * methods that build a map from getCommonInfo and resend it every second on failure, while
 * gameEvent and floatBallReport send event records through reportActivityShow. The event time in
 * the global config links these calls: several reports send the time since the previous event, and
 * some reset it.
 */
package com.torritor.sy.sdk.core.fun.report;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.entity.SDKConfigType;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.DataReport;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.WebRequestFactory;
import com.torritor.sy.sdk.core.http.entity.SyActiveReq;
import com.torritor.sy.sdk.core.http.entity.SyReportActivityShowReq;
import com.torritor.sy.sdk.core.http.entity.SyUpdateReportReq;
import com.torritor.sy.sdk.core.plugin.Cps;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.utils.activity.SyActivityFactory;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.core.web.SyWebInit;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Holds per-process state between calls: whether an activation request was sent in this process,
 * the last entered server and role, and the last role message.
 */
public class DataReportImpl implements DataReport, DataReportEvent {

    public static final String TAG = "sy-data-report";
    /**
     * Shared-preferences key of the persisted activation flag; once it is true, activeForPermCheck
     * and requestActive return without sending anything.
     */
    public static final String SY_SP_KEY_IS_ACTIVE = "sy-active-report-state";
    private final UtilFactory utilFactory;
    /**
     * Pending activation task; sdkActive ignores new calls while this task is still running.
     */
    private Future<?> activeSubmit;
    /**
     * Retries follow a failed attempt while times is at most this value, so failures after
     * attempts 1 to 10 are retried and at most 11 activation requests are sent.
     */
    public static final int MAX_REPORT_TIMES = 10;
    /**
     * Activation attempts made by this object; never reset, not even after success.
     */
    private int times = 0;
    /**
     * Set only when requestActive goes on to send a request, so it stays false in a process where
     * the persisted flag was already true; gameEvent then leaves out the device id and name.
     */
    private boolean isAttribute = false;
    /**
     * Becomes true after the first role creation report and is never cleared here, so every later
     * enterGame report uses ROLE_CREATE_SUCCEED as interval_event.
     */
    private boolean isFromRoleCreate = false;

    /**
     * Last role message passed to reportedData, stored even when the report itself is dropped
     * because the user is not logged in.
     */
    private RoleMessage roleMessage;

    /**
     * Server and role of the last enterGame report, read back by the exit events in gameEvent;
     * both are null until enterGame runs, and gameEvent then sends them as empty strings.
     */
    private String serverId;
    private String roleId;

    /**
     * All device, config, HTTP and preference access in this class goes through the given factory.
     */
    public DataReportImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public void activeForPermCheck(Activity activity) {
        // The persisted flag is checked before any lookup work is started.
        if (isActive()) {
            Log.d(TAG, "activeForPermCheck: sy 已经激活");
            return;
        }
        sdkActive(activity);
    }

    @Override
    public void sdkActive(Activity activity) {
        // A call made while an earlier activation task is still waiting or running is dropped
        // rather than queued.
        if (activeSubmit != null && !activeSubmit.isDone()) return;
        // 激活
        activeSubmit = SyGlobalUtils.syUtil().async().submit(new Runnable() {
            // Shared by the OAID callback and the timeout branch so that only one of them calls
            // requestActive. Atomic because they run on different threads.
            private final AtomicBoolean isReq = new AtomicBoolean(false);
            @Override
            public void run() {
                // Starts with zero permits; the OAID callback releases one, which is how this
                // worker learns that the lookup chain has finished.
                final Semaphore semaphore = new Semaphore(0);
                final BaseMessageFactory base = utilFactory.base();
                // Used only for the elapsed-time logs of the two callbacks.
                final long startTime = System.currentTimeMillis();
                Log.i(TAG, "outerNetIp active");
                // The OAID lookup starts only after the outer IP callback, and is moved onto the
                // UI thread first.
                SyGlobalUtils.syUtil().outerNetIp(ip -> {
                    Log.i(TAG, "outerNetIp time: " + ((System.currentTimeMillis() - startTime) / 1000f));
                    utilFactory.async().uiThread(new Runnable() {
                        @Override
                        public void run() {
                            base.syncOAID(oaid -> {
                                Log.i(TAG, "outerNetIp syncOAID time: " + ((System.currentTimeMillis() - startTime) / 1000f));
                                // Released before the claim below, so the waiting worker wakes
                                // even when the timeout branch has already sent the request.
                                semaphore.release();
                                if (!isReq.compareAndSet(false, true)) return;
                                //获取到外网IP 回调已经在UI线程中
                                requestActive(activity);
                            });
                        }
                    });
                });
                // Example: if the IP and OAID callbacks take 3 s, tryAcquire returns true after 3
                // s and the worker does nothing; if they take 12 s, the worker claims isReq at 10
                // s and sends, and the late callback finds isReq set and returns.
                final int timeoutSeconds = 10;
                try {
                    // The empty branch covers both the callback releasing in time and the callback
                    // having already claimed the request.
                    if (semaphore.tryAcquire(timeoutSeconds, TimeUnit.SECONDS) || !isReq.compareAndSet(false, true)) {

                    } else {
                        requestActive(activity);
                    }
                } catch (InterruptedException e) {
                    // On interruption this thread sends nothing; the callback can still send
                    // later.
                    e.printStackTrace();
                }

            }
        });
    }

    private void requestActive(Activity activity) {
        // Checked again because this is reached both from the callback and from the timeout
        // branch, and again through every retry.
        if (isActive()) {
            Log.d(TAG, "sdkActive: sy 已经激活");
            return;
        }
        Log.d(TAG, "sdkActive: 去激活");
        Cps.init(activity);
        // Marks that this process sent an activation request; gameEvent reads it.
        isAttribute = true;

        // Set here and read back inside the posted runnable, so intervalTime is only the delay
        // until the UI thread runs it.
        SyGlobalUtils.config().setEventTime(System.currentTimeMillis());

        SyHandler.getUi().post(() -> {
            final BaseMessageFactory baseFactory = utilFactory.base();
            final WebRequestFactory webRequestFactory = utilFactory.http();
            final SyActivityFactory activityFactory = utilFactory.activity();
            // Counted on the UI thread, once per request built.
            times++;
            SyActiveReq req = new SyActiveReq().setWhat("attribute")
                    .setAppId(baseFactory.appKey())
                    .setDeviceId(getDeviceId())
                    .setBundleId(activity.getPackageName())
                    .setChannelId(baseFactory.channelId())
                    .setUuid(baseFactory.oaIdForUUID())
                    .setDeviceType(Build.MODEL)
                    .setInIp(webRequestFactory.ip())
                    .setTablet(activityFactory.isPad())
                    .setNetwork(webRequestFactory.netWorkType())
                    .setOp(webRequestFactory.getOperator())
                    .setOsVersion(Build.VERSION.RELEASE)
                    .setWifiName("default") // 绕过 需要定位权限
                    .setAndroidId(baseFactory.androidId())
                    .setIdfv("null") // android 写死
                    .setMac("null") // 同上
                    .setOs("android")
                    .setOaid(baseFactory.oaid())
                    .setAndroidUuid(baseFactory.localUUID())
                    .setImei(baseFactory.imei())
                    .setJhChannel(baseFactory.channelId())
                    .setAndroidId2(baseFactory.androidId())
                    .setAppKey(baseFactory.appKey())
                    .setIntervalEvent(String.valueOf(ReportEnum.LOGIN_PERSON_INFO_PROTECT))
                    .setIntervalTime((int) (System.currentTimeMillis() - SyGlobalUtils.config().getEventTime()))
                    .setExtraData(baseFactory.getExtraData())
                    .setAppkeyVersionCode(baseFactory.appKeyVersion());

            Log.w(TAG, "requestActive: " + GsonUtils.toJson(req));

            webRequestFactory.log()
                    .active(req)
                    .enqueue(new EntityCallback<ResponseBody>() {

                        @Override
                        public void onResponse(ResponseBody response) throws Exception {
                            Log.d(TAG, "onResponse: 激活成功" + GsonUtils.toJson(response));
                            // Only a successful response persists the flag; after failures it
                            // stays false, so a later launch tries again.
                            setActive(true);
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            super.onFailure(call, t);
                            // A retry re-enters sdkActive after one second, which repeats both
                            // lookups and the 10-second wait before the next request.
                            if (MAX_REPORT_TIMES >= times) {
                                HANDLER.postDelayed(() -> sdkActive(activity), 1000L);
                            }
                        }
                    });
        });
    }

    /**
     * Reads the flag from the global shared preferences, giving false when it was never written.
     */
    public boolean isActive() {
        // 判断是否激活
        return utilFactory.activity().globalSP().getBoolean(SY_SP_KEY_IS_ACTIVE, false);
    }

    private void setActive(boolean isActive) {
        // Written through putSp; only setActive(true) is called in this class.
        utilFactory.activity().putSp(SY_SP_KEY_IS_ACTIVE, isActive);
    }

    private boolean isAttribute() {
        return isAttribute;
    }

    private String getDeviceId() {
        return utilFactory.base().deviceId();
    }

    @Override
    public void reportedData(Report report, RoleMessage roleMessage) {
        this.roleMessage = roleMessage;
        // Reports before login are dropped, not queued.
        if (!utilFactory.config().isLogin()) {
            Log.w(TAG, "roleChange: 还未登录");
            return;
        }
        // The role message is logged without its access token, as the report maps are.
        JsonObject roleJson = JsonParser.parseString(utilFactory.gson().toJson(roleMessage)).getAsJsonObject();
        roleJson.remove("accessToken");
        Log.i(TAG, "上报: " + report.name() + "\n roleMsg:" + roleJson);
        // Report values other than the five listed cases are ignored after logging.
        switch (report) {
            case SELECT_SERVER_PAGE:
                selectServerPage(roleMessage);
                break;
            case CREATE_ROLE_PAGE:
                roleCreatePage(roleMessage);
                break;
            case CREATE_ROLE:
                roleCreateSuccess(roleMessage);
                break;
            case ENTER_GAME:
                enterGame(roleMessage);
                //进入游戏后需要判断是否能够打开弹窗
                SyGlobalUtils.event().checkActiveConfig(roleMessage);
                break;
            case UPGRADE_LEVEL:
                roleChange(roleMessage);
                // When checkLevelUpCorpWechat accepts the level, the LEVEL_UP rule is set as the
                // current activity rule before showCorpWechat is called.
                boolean isShow = SyGlobalUtils.config().sdkConfig().checkLevelUpCorpWechat(roleMessage.getLevel());
                Log.w(TAG, "reportedData---->"+isShow);
                if(isShow){
                    //满足显示企业微信的条件
                    SyGlobalUtils.syUtil().config().sdkConfig()
                            .setCurrentShowActivityRuleJson(SDKConfigType.LEVEL_UP);
                    SyGlobalUtils.event().showCorpWechat();
                }
                break;
            default:
                break;
        }
    }

    private void roleCreateSuccess(RoleMessage roleMessage) {
        // Starts from the common map; the entries below add to it or replace common entries, with
        // missing profession values sent as the text null and missing server fields as empty
        // strings.
        HashMap<String, String> map = getCommonInfo(roleMessage);
        map.put("user_id", String.valueOf(utilFactory.config().getUserId()));
        map.put("server_id", Utils.notNull(roleMessage.getServerId(), ""));
        map.put("server_name", Utils.notNull(roleMessage.getServerName(), ""));

        map.put("professionid", Utils.notNull(roleMessage.getProfessionId(), "null"));
        map.put("professionname", Utils.notNull(roleMessage.getProfessionName(), "null"));

        map.put("channel", Utils.notNull(utilFactory.base().channelId(), ""));
        map.put("appkey_version_code", utilFactory.base().appKeyVersion());

        map.put("interval_event", String.valueOf(ReportEnum.LOGIN_SUCCESS));
        // Milliseconds since the previous event time, computed before the reset below; e.g. an
        // event time set 4000 ms earlier gives 4000.
        map.put("interval_time", String.valueOf(System.currentTimeMillis() - SyGlobalUtils.config().getEventTime()));
        Log.i(TAG, "roleCreateSuccess: " + withoutToken(map));

        // Makes the next enterGame report name role creation as its previous event.
        isFromRoleCreate = true;
        //创角成功 开始记录间隔时间
        SyGlobalUtils.config().setEventTime(System.currentTimeMillis());
        utilFactory.http().log().reportRoleCreateSuccess(map)
        .enqueue(new EntityCallback<ResponseBody>() {
            @Override
            public void onResponse(ResponseBody response) throws Exception {
                Log.i(TAG, "req：创角上报成功");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                Log.e(TAG, "req：创角上报异常", t);
                // A failed role creation report is resent one second later.
                MAIN_HANDLER.postDelayed(() -> {
                    // Each resend rebuilds the map and resets the event time again, and resends
                    // continue with no limit on their count.
                    roleCreateSuccess(roleMessage);
                }, 1000);
            }
        });
    }

    @Override
    public RoleMessage getRoleMessage() {
        return roleMessage;
    }

    @Override
    public void clearRoleMessage() {
        this.roleMessage = null;
    }

    @Override
    public void floatBallReport(Context context, ReportEnum event, Map<String, Object> extraDatas) {
        // Unlike gameEvent, this always sends the device id, device name and client data, and
        // leaves the event time unchanged.
        final SyWebInit.ExtraDataBean extraDataBean = SyWebInit.ExtraDataBean.make(context);
        final String clientExtraData = utilFactory.gson().toJson(extraDataBean);
        final String serverExtraData = utilFactory.gson().toJson(extraDatas);

        SyReportActivityShowReq request = new SyReportActivityShowReq()
                .setEvent(event.name())
                .setDeviceId(utilFactory.base().deviceId())
                .setAppKey(utilFactory.base().appKey())
                .setDeviceName(utilFactory.base().getDeviceName())
                .setOs("android")
                .setSystemVersion(Build.VERSION.RELEASE)
                .setUserId(String.valueOf(utilFactory.config().getUserId()))
                .setExtraData(serverExtraData)
                .setClientExtraData(clientExtraData);

        Log.w(TAG, "floatBallReport: " + utilFactory.gson().toJson(request));

        utilFactory.http()
                .sy()
                .reportActivityShow(request)
                .enqueue(new EntityCallback<ResponseBody>() {
                    @Override
                    public void onResponse(ResponseBody response) throws Exception {
                        Log.i(TAG, event.name() + " report success");
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                        Log.e(TAG, event.name() + "report onFailure: \n" + t);
                    }
                });
    }

    @Override
    public void gameEvent(Context context, ReportEnum event, Map<String, Object> extraDatas) {
        // When a map is passed, the entries below are added to the caller's map itself.
        if (extraDatas == null) extraDatas = new HashMap<>();
        String deviceId = "unknown";
        String deviceName = "";

        // Only the login and exit events add fields; the authorize events only log.
        switch (event) {
            case LOGIN_MAIN_BEGIN:
                extraDatas.put("is_attribute", isAttribute() ? 1 : 0);
                // interval_event is attribute when this process sent an activation request,
                // otherwise LOGIN_OPEN_APP.
                extraDatas.put("interval_event", isAttribute() ? "attribute" : ReportEnum.LOGIN_OPEN_APP);
                break;
            case LOGIN_SUCCESS:
                extraDatas.put("is_attribute", isAttribute() ? 1 : 0);
                extraDatas.put("interval_event", ReportEnum.LOGIN_MAIN_BEGIN);
                break;
            case LOGIN_EXIT_SHOW:
            case LOGIN_EXIT_THINK_CLICK:
            case LOGIN_EXIT_EXIT_CLICK:
                //user_id,server_id,role_id
                extraDatas.put("user_id", TextUtils.isEmpty(String.valueOf(SyGlobalUtils.config().getUserId())) ? "" : SyGlobalUtils.config().getUserId());
                // serverId and roleId come from the last enterGame report; before it, both are
                // sent as empty strings.
                extraDatas.put("server_id", TextUtils.isEmpty(serverId) ? "" : serverId);
                extraDatas.put("role_id", TextUtils.isEmpty(roleId) ? "" : roleId);
                break;
            case LOGIN_MAIN_BOX_AUTHORIZE_SHOW:
            case LOGIN_MAIN_BOX_AUTHORIZE_CLICK:
            case LOGIN_MAIN_BOX_AUTHORIZE_OHTER_CLICK:
                // 弹窗授权
                Log.w(TAG, "LOGIN_MAIN_BOX_AUTHORIZE");
                break;
            default:
                break;
        }

        // Reset after the switch, so the interval later sent by roleCreateSuccess or enterGame is
        // measured from this event.
        SyGlobalUtils.config().setEventTime(System.currentTimeMillis());

        // Without an activation request in this process, the client data bean is null and the
        // device id and name fall back to unknown and an empty string.
        SyWebInit.ExtraDataBean extraDataBean = isAttribute() ? SyWebInit.ExtraDataBean.make(context) : null;
        final String clientExtraData = utilFactory.gson().toJson(extraDataBean);
        final String serverExtraData = utilFactory.gson().toJson(extraDatas);
        SyReportActivityShowReq request = new SyReportActivityShowReq()
                .setEvent(event.name())
                .setDeviceId(isAttribute() ? utilFactory.base().deviceId() : deviceId)
                .setAppKey(utilFactory.base().appKey())
                .setDeviceName(isAttribute() ? utilFactory.base().getDeviceName() : deviceName)
                .setOs("android")
                .setSystemVersion(Build.VERSION.RELEASE)
                .setUserId(String.valueOf(utilFactory.config().getUserId()))
                .setExtraData(serverExtraData)
                .setClientExtraData(clientExtraData);

        Log.w(TAG, "gameEvent: " + utilFactory.gson().toJson(request));
        utilFactory.http()
                .sy()
                .reportActivityShow(request)
                .enqueue(new EntityCallback<ResponseBody>() {
                    @Override
                    public void onResponse(ResponseBody response) throws Exception {
                        Log.i(TAG, event.name() + " report success");
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                        Log.e(TAG, event.name() + "report onFailure: \n" + t);
                    }
                });
    }

    private void enterGame(RoleMessage roleMessage) {
        // Starts from the common map and replaces several role fields with values that have
        // defaults for missing data.
        HashMap<String, String> map = getCommonInfo(roleMessage);

        // Remembered for the exit events in gameEvent.
        serverId = Utils.notNull(roleMessage.getServerId(), "");
        roleId = Utils.notNull(roleMessage.getRoleId(), "");

        map.put("user_id", String.valueOf(utilFactory.config().getUserId()));
        map.put("server_id", serverId);
        map.put("server_name", Utils.notNull(roleMessage.getServerName(), ""));
        map.put("role_id", roleId);
        map.put("role_name", Utils.notNull(roleMessage.getRoleName(), ""));
        // Replaces the level from getCommonInfo, using 0 when the level is missing.
        map.put("level", String.valueOf(Utils.notNull(roleMessage.getLevel(), 0)));
        map.put("guild", Utils.notNull(roleMessage.getGuild(), ""));
        map.put("money", String.valueOf(Utils.notNull(roleMessage.getMoney(),
                BigDecimal.ZERO)));

        // Sent in camelCase in addition to the snake_case battle_power, total_recharge and
        // vip_level keys put by getCommonInfo.
        map.put("battlePower", String.valueOf(Utils.notNull(roleMessage.getBattlePower(), "")));
        map.put("totalRecharge", String.valueOf(Utils.notNull(roleMessage.getTotalRecharge(), "")));
        map.put("vipLevel", String.valueOf(Utils.notNull(roleMessage.getVipLevel(), "")));
        if (roleMessage.getServerCreatedTime() != null) {
            // Converted from milliseconds to whole seconds, e.g. 1500999 ms becomes 1500; the key
            // is left out when the time is null.
            map.put("serverCreatedTime", String.valueOf(roleMessage.getServerCreatedTime().getTime() / 1000));
        }
        map.put("turnLevel", String.valueOf(Utils.notNull(roleMessage.getTurnLevel(), 0)));

        map.put("appkey_version_code", utilFactory.base().appKeyVersion());

        // Names the previous event the interval is measured from: role creation once
        // isFromRoleCreate is set, otherwise login success.
        map.put("interval_event", isFromRoleCreate ? "ROLE_CREATE_SUCCEED" : String.valueOf(ReportEnum.LOGIN_SUCCESS));
        // Measured from the last event time without resetting it, so each resend reports a longer
        // interval.
        map.put("interval_time", String.valueOf(System.currentTimeMillis() - SyGlobalUtils.config().getEventTime()));

        Log.w(TAG, "enterGame: " + withoutToken(map));
        utilFactory.http()
                .log().reportEnterGame(map).enqueue(new EntityCallback<ResponseBody>() {
            @Override
            public void onResponse(ResponseBody response) throws Exception {
                Log.i(TAG, "req：进入游戏上报成功");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                Log.e(TAG, "req：进入游戏上报异常 ", t);
                // Resent every second with no limit, and each resend recomputes interval_time and
                // the common fields.
                MAIN_HANDLER.postDelayed(() -> {
                    enterGame(roleMessage);
                }, 1000);
            }
        });
    }

    private void roleCreatePage(RoleMessage roleMessage) {
        // Unlike roleCreateSuccess, no interval fields are sent and the event time is left
        // untouched.
        HashMap<String, String> map = getCommonInfo(roleMessage);
        map.put("user_id", String.valueOf(utilFactory.config().getUserId()));
        map.put("server_id", Utils.notNull(roleMessage.getServerId(), ""));
        map.put("server_name", Utils.notNull(roleMessage.getServerName(), ""));
        map.put("channel", Utils.notNull(utilFactory.base().channelId(), ""));

        utilFactory.http().log().reportRoleCreatePage(map)
                .enqueue(new EntityCallback<ResponseBody>() {
                    @Override
                    public void onResponse(ResponseBody response) throws Exception {
                        Log.i(TAG, "req：进入创角界面上报成功");
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                        Log.e(TAG, "req：进入创角界面上报异常 ", t);
                        // Resent every second with no limit on the count.
                        MAIN_HANDLER.postDelayed(() -> {
                            roleCreatePage(roleMessage);
                        }, 1000);
                    }
                });
    }

    /**
     * 进入服务器选择
     */
    private void selectServerPage(RoleMessage roleMessage) {
        // Sends only the common map, without any extra page fields.
        HashMap<String, String> map = getCommonInfo(roleMessage);
        utilFactory.http().log().reportServerPage(map)
                .enqueue(new EntityCallback<ResponseBody>() {

                    @Override
                    public void onResponse(ResponseBody response) throws Exception {
                        Log.i(TAG, "req:进入服务器选择界面上报成功");
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                        Log.e(TAG, "req:进入服务器选择界面上报失败", t);
                        MAIN_HANDLER.postDelayed(() -> {
                            selectServerPage(roleMessage);
                        }, 1000);
                    }
                });
    }

    /**
     * Builds the base map of device, app, network and role fields shared by the map-based reports;
     * callers then add or replace keys.
     */
    private HashMap<String, String> getCommonInfo(RoleMessage roleMessage) {

        final BaseMessageFactory baseFactory = utilFactory.base();
        final WebRequestFactory webRequestFactory = utilFactory.http();
        final SyUserInfo userInfo = utilFactory.config().getUserInfo();

        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", baseFactory.deviceId());
        map.put("device_id_second", baseFactory.androidId());
        map.put("device_type", Build.MODEL);
        map.put("network", webRequestFactory.netWorkType());
        map.put("op", webRequestFactory.getOperator());
        map.put("os", "android");
        map.put("osversion", Build.VERSION.RELEASE);
        // Whole seconds, rounded down; e.g. 12345 ms gives 12.
        map.put("device_time", String.valueOf((System.currentTimeMillis() / 1000)));
        map.put("appkey", baseFactory.appKey());
        map.put("game_version", baseFactory.getAppVersionName());
        map.put("sdk_version", baseFactory.getSdkVersion());
        map.put("appkey_version_code", utilFactory.base().appKeyVersion());

        // Added only when user info exists; the callers that send a user id put user_id again from
        // the config.
        if (userInfo != null) {
            map.put("user_id", String.valueOf(userInfo.getUserId()));
        }

        String channelId = baseFactory.channelId();
        String androidId = baseFactory.androidId();

        // The entries below are written into the map object returned by getExtraDataMap, not into
        // a new one.
        final Map<String, String> extraDataMap = utilFactory
                .base()
                .getExtraDataMap();
        extraDataMap.put("android_uuid", baseFactory.localUUID());
        extraDataMap.put("oaid", baseFactory.oaid());
        extraDataMap.put("imei", baseFactory.imei());
        extraDataMap.put("jh_channel", TextUtils.isEmpty(channelId) ? "" : channelId);
        extraDataMap.put("android_id", TextUtils.isEmpty(androidId) ? "" : androidId);
        extraDataMap.put("appkey", baseFactory.appKey());
        extraDataMap.put("client_ip", webRequestFactory.outerNetIp());

        extraDataMap.put("device_brand", DeviceUtils.getManufacturer());
        // The extra data goes in twice: as one JSON string under extra_data and as flat keys
        // merged by putAll, which runs afterwards and so replaces any base entry with the same
        // key.
        map.put("extra_data", utilFactory.gson().toJson(extraDataMap));
        map.putAll(extraDataMap);

        // Inside a try so that a failing getter only drops the remaining role fields; a null
        // roleMessage fails at the first getter and leaves all of them out.
        try {
            map.put("role_id", roleMessage.getRoleId());
            map.put("role_name", roleMessage.getRoleName());
            map.put("level", String.valueOf(roleMessage.getLevel()));
            map.put("guild", roleMessage.getGuild());

            map.put("battle_power", String.valueOf(roleMessage.getBattlePower()));
            map.put("total_recharge", String.valueOf(roleMessage.getTotalRecharge()));
            // The token stays in the map that is sent; withoutToken removes it only from the
            // logged copy.
            map.put("access_token", roleMessage.getAccessToken());
            map.put("vip_level", String.valueOf(roleMessage.getVipLevel()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    // 日志用副本，去掉 access_token
    private static Map<String, String> withoutToken(Map<String, String> map) {
        // Copies the map, so the map that is sent keeps its token.
        Map<String, String> copy = new HashMap<>(map);
        copy.remove("access_token");
        return copy;
    }

    /**
     * 上报角色升级（信息变化）
     */
    private void roleChange(RoleMessage roleMessage) {

        // Unlike the map-based reports, this one takes the user id and access token from the user
        // info, and a failure is only logged, never resent.
        final SyUserInfo userInfo = utilFactory.config().getUserInfo();

        final String extraData = utilFactory.base().getExtraData();

        Log.d(TAG, "roleChange: " + extraData);

        SyUpdateReportReq request = new SyUpdateReportReq()
                .setUserId(userInfo.getUserId())
                .setAppKey(utilFactory.base().appKey())
                .setServerId(roleMessage.getServerId())
                .setServerName(roleMessage.getServerName())
                .setRoleId(roleMessage.getRoleId())
                .setRoleName(roleMessage.getRoleName())
                .setRoleLevel(roleMessage.getLevel())
                .setGuild(roleMessage.getGuild())
                .setMoney(roleMessage.getMoney())
                .setAccessToken(userInfo.getAccessToken())
                .setDeviceId(utilFactory.base().deviceId())
                .setDeviceIdSecond(utilFactory.base().androidId())
                .setDeviceType(Build.MODEL)
                .setNetwork(utilFactory.http().netWorkType())
                .setDeviceTime(System.currentTimeMillis())
                .setGameVersion(utilFactory.base().getAppVersionName())
                .setAppkeyVersionCode(utilFactory.base().appKeyVersion())
                .setExtraData(extraData)
                .setVipLevel(roleMessage.getVipLevel());
        // The response is typed as a list wrapper, but its body is not read on success.
        utilFactory.http().sy().roleMessageReport(request).enqueue(new EntityCallback<SyResp<List<String>>>() {
            @Override
            public void onResponse(SyResp<List<String>> response) throws Exception {
                Log.i(TAG, "req：角色升级（信息变化）上报成功");
            }

            @Override
            public void onFailure(Call<SyResp<List<String>>> call, Throwable t) {
                super.onFailure(call, t);
                Log.e(TAG, "req：角色升级（信息变化）上报失败", t);
            }
        });
    }

    private void reportRuleGet(RoleMessage roleMessage){

    }
}

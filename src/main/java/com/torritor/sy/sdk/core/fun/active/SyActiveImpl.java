/*
 * Asks the server which activity to present for the current role and acts on the answer.
 * checkActiveConfig and the timed checkFlashTask both go through requestActivityShow, which reads
 * and updates a SharedPreferences file holding the last user id, the last returned sumId and the
 * set of flash ids already shown, sends them with role data, and passes a non-null response to its
 * callback. checkActiveConfig's callback saves the sumId, fills FloatReportMessage, handles the
 * flash page and shows or hides the activity float ball; the timed path only handles the flash
 * page. Pages open only after init has supplied an activity.
 */
package com.torritor.sy.sdk.core.fun.active;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.entity.SDKConfigType;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.fun.floatball.active.ActiveConfig;
import com.torritor.sy.sdk.core.fun.report.ReportEnum;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.FloatReportMessage;
import com.torritor.sy.sdk.core.http.entity.SyActivityShowReq;
import com.torritor.sy.sdk.core.http.entity.SyActivityShowResp;
import com.torritor.sy.sdk.core.utils.ListUtil;
import com.torritor.sy.sdk.core.utils.MapUtil;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SyActiveImpl implements SyActiveEvent {
    /**
     * Key for the sumId from the last response; it is sent back as clickSumId only when the same
     * user requests again.
     */
    private static final String SY_ACTIVE_CLICK_SUM_ID = "sy_active_click_sum_id";


    public static final String TAG = "sy-active";

    public static final String SY_ACTIVE_FLASH_SP_KEY = "sy_active_flash_sp_key";

    private Activity activity;

    /**
     * -1 means no stored sumId; requestActivityShow reloads it from preferences before every
     * request.
     */
    private Integer clickSumId = -1;

    public static final String SY_ACTIVE_FLASH_ID_SET_KEY = "sy_active_flash_id_set_key";

    /**
     * Key for the user id of the previous request, default -1, used to tell whether the stored
     * sumId belongs to the current user.
     */
    private static final String SY_ACTIVE_FLASH_LAST_USER_ID = "sy_active_flash_last_user_id";

    final UtilFactory utilFactory;

    // 最小时间循环 秒
    public final static long MIN_LOOP_TIME_SECOND = 120;

    // 定时检查闪页的任务，同一实例才能被 removeCallbacks 移除
    private final Runnable checkFlashTask = this::checkFlashShow;

    public SyActiveImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    /**
     * Keeps the activity used as launch context for the flash and corp WeChat pages; until it is
     * set those pages only log a warning.
     */
    @SyLifecycle(SyLifeType.initActivity)
    public void init(Activity activity) {
        this.activity = activity;
    }


    @Override
    public Set<String> getShowFlashIds() {
        // Returns the stored id set, or a new empty set when nothing has been stored.
        return utilFactory.activity().sp(SY_ACTIVE_FLASH_SP_KEY).getStringSet(SY_ACTIVE_FLASH_ID_SET_KEY,
                new HashSet<>());
    }

    @Override
    public void setAlreadyShowFlashId(String id) {
        Log.w(TAG, "setAlreadyShowFlashId: " + id);
        // 记录闪屏ID 已经显示过  不会再显示
        SharedPreferences preferences = utilFactory.activity().sp(SY_ACTIVE_FLASH_SP_KEY);
        // Copied because the set returned by getStringSet must not be modified; adding an id
        // already present leaves the set unchanged.
        Set<String> set = new HashSet<>(getShowFlashIds());
        set.add(id);
        preferences.edit().putStringSet(SY_ACTIVE_FLASH_ID_SET_KEY, set).apply();
    }


    @Override
    public void checkActiveConfig(RoleMessage roleMessage) {
        requestActivityShow(
                roleMessage, resp -> {
                    //记录点击id
                    clickSumId = resp.getSumId();
                    // Persisted so the next request by the same user can report this sumId as
                    // clicked.
                    utilFactory.activity()
                            .sp(SY_ACTIVE_FLASH_SP_KEY)
                            .edit()
                            .putInt(SY_ACTIVE_CLICK_SUM_ID, clickSumId)
                            .apply();
                    Log.w(TAG, "checkActiveConfig: " + clickSumId);

                    // The instance from getInstance is updated in place, and its values feed the
                    // exposure report below.
                    FloatReportMessage msg = FloatReportMessage.getInstance();
                    msg.setActivityId(resp.getActivityId())
                            .setSumId(resp.getSumId())
                            .setActivityName(resp.getActivityName())
                            .setSumName(resp.getSumName());
                    // 处理闪页
                    checkShowFlash(resp);

                    Log.e(TAG, "checkActiveConfig: checkShowFlash:" + GsonUtils.toJson(msg));
                    // 处理悬浮球配置
                    ActiveConfig activeFloatConfig =
                            SyGlobalUtils.event().getActiveFloatConfig();
                    // 如果显示悬浮球
                    if (3 == resp.getFloatType()) {
                        // Only floatType 3 shows the activity float ball: the exposure is
                        // reported, the old status cleared and the icon set from floatBackground.
                        activeFloatConfig.setShow(true);
                        SyGlobalUtils.event().floatBallReport(
                                activity,
                                ReportEnum.SDK_FLOAT_ACTIVITY_EXPOSE,
                                MapUtil.builder()
                                        .put("sum_id", msg.getSumId())
                                        .put("activity_id", msg.getActivityId())
                                        .put("sum_name", msg.getSumName())
                                        .put("activity_name", msg.getActivityName())
                                        .build()
                        );
                        activeFloatConfig.clearStatus();
                        activeFloatConfig.setIconUrl(resp.getFloatBackground());

                    } else {
                        // Any other floatType hides it; notifyFloatStatusCheck runs in both cases
                        // so the ball follows the new config.
                        activeFloatConfig.setShow(false);
                    }
                    SyGlobalUtils.event().notifyFloatStatusCheck();
                }
        );
    }


    /**
     * Run by checkFlashTask: repeats the request with the role message held by the event object,
     * but only handles the flash page, so it neither saves a new sumId nor changes the float ball.
     */
    final void checkFlashShow() {
        requestActivityShow(SyGlobalUtils.event().getRoleMessage(), this::checkShowFlash);
    }

    private void requestActivityShow(RoleMessage roleMessage, ActivityShowConfigCallBack callBack) {
        Date serverCreatedTime = roleMessage.getServerCreatedTime();
        String serverCreatedAt = "";
        // A missing server creation time is sent as an empty string.
        if (serverCreatedTime == null) {
            Log.w(TAG, "checkActiveConfig: 开服时间为空");
        } else {
            serverCreatedAt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(serverCreatedTime);
        }
        SharedPreferences preferences = utilFactory.activity()
                .sp(SY_ACTIVE_FLASH_SP_KEY);

        int lastUID = preferences.getInt(SY_ACTIVE_FLASH_LAST_USER_ID, -1);

        // Reloads the stored sumId, replacing any value kept from an earlier response.
        clickSumId = preferences.getInt(SY_ACTIVE_CLICK_SUM_ID, -1);

        Integer userId = roleMessage.getUserId();

        // 进行点击记录的比较
        String sumIdStr = "";
        // Example: stored last user 1001 and sumId 7; a request for user 1001 sends "7", while
        // user 1002, a first request (lastUID -1) or no stored sumId sends "".
        if (lastUID > 0) { // 存在有效uid
            if (userId == lastUID) { // 两次相同
                // 判断是否存在点击数据
                if (clickSumId != -1) {
                    sumIdStr = String.valueOf(clickSumId);
                }
            }
        }
        // 记录最后的user id
        preferences.edit().putInt(SY_ACTIVE_FLASH_LAST_USER_ID, userId).apply();

        // The current user id has already been saved as the last one, so the next request compares
        // against it. The user id sent here comes from config, not from the role message used in
        // that comparison, and the flash ids already shown are joined by ListUtil.toString.
        SyActivityShowReq req = new SyActivityShowReq()
                .setAppKey(utilFactory.base().appKey())
                .setUserId(utilFactory.config().getUserId())
                .setServerCreatedAt(serverCreatedAt)
                .setLevel(roleMessage.getLevel())
                .setRoleId(roleMessage.getRoleId())
                .setShowFlashId(ListUtil.toString(getShowFlashIds(), ""))
                .setClickSumId(sumIdStr);

        Log.w(TAG, "requestActivityShow: " + utilFactory.gson().toJson(req));
        // Asynchronous; nothing below runs until the response arrives.
        utilFactory.http().sy()
                .activityShow(req)
                .enqueue(new EntityCallback<SyResp<SyActivityShowResp>>() {
                    @Override
                    public void onResponse(SyResp<SyActivityShowResp> syResp) throws Exception {
                        SyActivityShowResp resp = syResp.getContent();
                        Log.d(TAG, "activity show onResponse: " +
                                utilFactory.gson().toJson(syResp));

                        // An empty content ends handling here: no callback and no timer.
                        if (resp == null) {
                            return;
                        }
                        // The callback runs before timing is checked, so the flash page is handled
                        // even when a recheck is scheduled.
                        callBack.config(resp);

                        // 处理定时刷新逻辑
                        if (resp.getTiming() != null && 1 == resp.getTiming()) {
                            // 需要定时检测
                            Integer targetOnlineTime =
                                    resp.getTargetOnlineTime() == null ? 0 : resp.getTargetOnlineTime();
                            Integer roleOnlineTime =
                                    resp.getRoleOnlineTime() == null ? 0 : resp.getRoleOnlineTime();


                            // Example: target 600 and role 450 give 150 s; role 550 gives 50,
                            // raised to 120 below; a role time at or above the target schedules
                            // nothing. Missing values count as 0.
                            long waitSeconds = targetOnlineTime - roleOnlineTime;

                            if (waitSeconds > 0) {

                                // 清除 延时操作  禁止重复定时多 导致循环无限
                                try {
                                    // Removing the same Runnable instance first keeps at most one
                                    // pending check, so repeated responses cannot stack timers.
                                    utilFactory.async().mainUiHandler().removeCallbacks(checkFlashTask);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (waitSeconds < MIN_LOOP_TIME_SECOND) {
                                    Log.d(TAG, String.format(Locale.CHINA,
                                            "onResponse: %d 小于最小值 %d", waitSeconds,
                                            MIN_LOOP_TIME_SECOND));
                                    waitSeconds = MIN_LOOP_TIME_SECOND;
                                }

                                Log.d(TAG, "checkActiveConfig: " + waitSeconds +
                                        " 秒后，再次检查闪页状态");
                                // Seconds are converted to milliseconds for postDelayed on the
                                // main handler.
                                utilFactory.async().mainUiHandler().postDelayed(checkFlashTask,
                                        waitSeconds * 1000);
                            }
                        }
                    }
                });
    }

    /**
     * 检查是否该显示闪页
     *
     * @param resp 闪屏数据
     */
    void checkShowFlash(SyActivityShowResp resp) {
        Log.e(TAG, "checkShowFlash: " + GsonUtils.toJson(resp));
        // Only flash 1 opens the page; the link comes from the ACTIVE_LINK_FLASH web url, and a
        // missing link ends here.
        if (resp.getFlash() == 1) {
            String link =
                    utilFactory.config().webUrl().get(URLType.ACTIVE_LINK_FLASH);
            if (TextUtils.isEmpty(link)) {
                Log.e(TAG,
                        "活动配置要求显示闪屏，但未找到闪屏页链接");
                return;
            }
            /// 进入游戏后的延迟时间（毫秒）
            int enterGame =
                    SyGlobalUtils.syUtil().config().sdkConfig().getInt(SDKConfigType.ENTER_GAME);
            Log.w(TAG, "sdkConfig-->" + enterGame);
            // new Handler() binds to the calling thread's Looper and waits the ENTER_GAME delay;
            // the work is then posted to the UI handler.
            new Handler().postDelayed(() -> SyHandler.getUi().post(() -> {

                // The activity field is read when the task runs, so one set by init in the
                // meantime is used.
                if (activity != null) {
                    Activity currentValidActivity =
                            SyGlobalUtils.syUtil().activity().getCurrentValidActivity();
                    if (currentValidActivity != null) {
                        String className =
                                ThirdApplicationContainerActivity.class.getName();
                        // A ThirdApplicationContainerActivity that is the current activity is
                        // finished before the flash page is loaded.
                        if (className.equals(currentValidActivity.getComponentName().getClassName())) {
                            // 关闭第三方
                            currentValidActivity.finish();
                        }
                    }
                    Log.e(TAG, "checkShowFlash: " + link);
                    // 记录当前展示的活动规则
                    SyGlobalUtils.config().sdkConfig().setCurrentShowActivityRuleJson(SDKConfigType.ENTER_GAME);
                    ThirdApplicationContainerActivity.load(activity,
                            new LoadConfig(link));
                } else {
                    Log.w(TAG, "调起 activity show闪页失败 ");
                }
            }), enterGame);
        }
    }

    /**
     * Same flow as the flash page with a fixed 2000 ms delay and the ACTIVE_LINK_CORP_WECHAT link;
     * it records no activity rule and checks no shown-id set.
     */
    @Override
    public void showCorpWechat() {
        String link =
                utilFactory.config().webUrl().get(URLType.ACTIVE_LINK_CORP_WECHAT);
        if (TextUtils.isEmpty(link)) {
            Log.e(TAG, "未获取到企微2期页面链接");
            return;
        }
        /// 延迟时间（毫秒）
        int delayMillis = 2000;
        new Handler().postDelayed(() -> SyHandler.getUi().post(() -> {
            if (activity != null) {
                Activity currentValidActivity =
                        SyGlobalUtils.syUtil().activity().getCurrentValidActivity();
                String className = ThirdApplicationContainerActivity.class.getName();
                Log.w(TAG, "className:" + className);
                if (currentValidActivity != null
                        && className.equals(currentValidActivity.getComponentName().getClassName())) {
                    // 关闭第三方
                    currentValidActivity.finish();
                }
                Log.e(TAG, "checkShowFlash: " + link);
                ThirdApplicationContainerActivity.load(activity,
                        new LoadConfig(link));
            } else {
                Log.w(TAG, "调起 activity show闪页失败 ");
            }
        }), delayMillis);
    }

    /**
     * Receives a non-null response from requestActivityShow; each caller decides which parts to
     * act on.
     */
    interface ActivityShowConfigCallBack {
        void config(SyActivityShowResp resp);
    }
}

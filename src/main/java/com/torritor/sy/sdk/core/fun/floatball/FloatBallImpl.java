/*
 * Shows, hides and refreshes an on-screen float ball and its promotional air bubble over the host
 * activity. floatPopupShow builds the view on the UI thread and attaches drag-to-hide handling and
 * any stored bubble config. floatPopupDismiss removes it. A fixed-rate task started by
 * constructorInit re-shows a ball that is marked showing but no longer visible. getBubbleConfig
 * fetches bubble candidates, and isNeedShowBubble picks the first still worth showing.
 * setAirBubblesConfig stores the pick and starts a one-second bubble status check. The isShowing,
 * activity and airBubble fields link these paths, and constructorInit must run before
 * notifyFloatStatusCheck because it sets uiHandler.
 */
package com.torritor.sy.sdk.core.fun.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.fun.floatball.active.ActiveConfig;
import com.torritor.sy.sdk.core.fun.floatball.force.remind.ForceRemindConfig;
import com.torritor.sy.sdk.core.fun.floatball.popup.AirBubblesConfig;
import com.torritor.sy.sdk.core.fun.floatball.sensor.SensorTurnListener;
import com.torritor.sy.sdk.core.fun.floatball.view.ActionFloatView;
import com.torritor.sy.sdk.core.fun.floatball.view.FlipPrompt;
import com.torritor.sy.sdk.core.fun.floatball.view.FloatMoveHidePrompt;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.FloatReportMessage;
import com.torritor.sy.sdk.core.http.entity.SyBubbleConfigReq;
import com.torritor.sy.sdk.core.http.entity.SyBubbleConfigResp;
import com.torritor.sy.sdk.core.listener.UtilModule;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;
import com.torritor.sy.sdk.core.utils.sync.AsyncFactory;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class FloatBallImpl implements FloatBall, FloatBallEvent, UtilModule {

    /**
     * Owned here and registered with floatConfig, so the float view built from floatConfig sees
     * the same remind state that checkRemind and notifyRemindReadArticleId update.
     */
    private final ForceRemindConfig forceRemindConfig;
    private final ActiveConfig activeConfig;
    /**
     * Passed to every showFloatView call; it carries the remind and active sub-configs added in
     * the constructor.
     */
    private final Config floatConfig;
    private SyHandler uiHandler;
    /**
     * Last activity given to floatPopupShow, held weakly; the periodic re-show check reads it and
     * does nothing once it has been collected.
     */
    private WeakReference<Activity> activity;
    /**
     * Gate set by floatShowEnable; when false, floatPopupShow records the activity but builds
     * nothing.
     */
    private boolean showEnable = true;
    /**
     * Written on callers' threads and read by the scheduled task, hence volatile; true means the
     * ball should be visible, not that it is attached.
     */
    private volatile boolean isShowing = false;
    /**
     * Taken from the latest init activity and passed to the bubble config so it can place the
     * bubble.
     */
    private WindowManager windowManager;
    private final UtilFactory utilFactory;
    /**
     * Handle of the single bubble status task; initCheckAirBubbles only schedules a new one when
     * this is null or finished.
     */
    private ScheduledFuture<?> checkAirBubblesScheduledFuture;
    /**
     * Kept so a float view created later still receives a listener that was set before it existed.
     */
    private AirBubblesConfig.TimeCheckListener timeCheckListener;
    private SensorManager sensorManager;
    private SensorTurnListener sensorTurnListener;


    /**
     * Starts with an empty weak reference so activity.get() returns null, never throws, before the
     * first show.
     */
    public FloatBallImpl(UtilFactory utilFactory) {
        activity = new WeakReference<>(null);
        this.utilFactory = utilFactory;
        this.floatConfig = new Config();
        forceRemindConfig = new ForceRemindConfig(utilFactory);
        activeConfig = new ActiveConfig(utilFactory);

        floatConfig.setConfig(forceRemindConfig);
        floatConfig.setConfig(activeConfig);
    }

    /**
     * Candidates from the last non-empty bubble response, in server order; bubblesShow scans it
     * front to back.
     */
    private List<SyBubbleConfigResp.FloatBubbleListDTO> floatBubbleList;
    private List<Integer> messageIdList;
    /**
     * Chosen bubble; floatPopupShow applies it to each newly built view, so a config that arrives
     * before the view is not lost.
     */
    private SyBubbleConfigResp.FloatBubbleListDTO airBubble;
    public static final String SY_FLOAT_BUBBLE_CLICK_MESSAGE_ID = "sy_float_bubble_clcik_message_id";
    public static final String SY_FLOAT_BUBBLE_CLICK_VOUCHER_ID = "sy_float_bubble_click_voucher_id";
    /**
     * Persisted user switch for the ball, read with a default of true, so a user who never set it
     * sees the ball.
     */
    public static final String SY_FLOAT_IS_SHOW_SP_CACHE_KEY = "sy_float_is_show_sp_cache_key";
    /**
     * Voucher ids of the current user from the last response; a response without the list keeps
     * the previous one.
     */
    private List<Integer> userVoucherIdList;

    /**
     * Must run before notifyFloatStatusCheck, which posts through uiHandler; the re-show task
     * first fires after 10 seconds and then every 10 seconds.
     */
    @Override
    public void constructorInit() {
        //ui handler
        uiHandler = utilFactory.async().mainUiHandler();

        //定时检查浮球是否需要重新显示
        utilFactory.async().getScheduled().scheduleAtFixedRate(() -> {
            //浮球在展示中，activity在线，当前activity在最上面
            try {
                // Skips when the ball was dismissed, the activity is gone, or another activity is
                // on top, so the ball is never forced over a different screen.
                if (!isShowing || activity.get() == null || !utilFactory.activity().isTopActivity(activity.get().getClass().getName())) {
                    return;
                }
                ActionFloatView actionFloatView = ActionFloatView.Single.INSTANCE.getFloatView();
                // A view that exists but is not shown is brought back through the single-argument
                // floatPopupShow; a null view means the ball was never built.
                if (actionFloatView != null && !actionFloatView.isShown()) {
                    //显示浮球
                    floatPopupShow(activity.get());
                }
            } catch (Exception e) {
                // The catch keeps the fixed-rate task alive, since an exception escaping the
                // Runnable would cancel all later runs.
                Log.e(TAG, "constructorInit: ", e);
            }

        }, 10, 10, TimeUnit.SECONDS);
    }


    /**
     * Log tag shared by every log call here.
     */
    public static final String TAG = "sy-float";

    /**
     * Registers an accelerometer listener on each activity init, in place of the one an earlier
     * init registered.
     */
    @SyLifecycle(SyLifeType.initActivity)
    public void init(Activity activity) {
        // Later bubble configs use this window manager, so it tracks the most recent init
        // activity.
        windowManager = activity.getWindowManager();
        // The listener of an earlier init goes first, so one shake runs one listener.
        onDestroy();

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The anonymous listener is kept in sensorTurnListener so onDestroy and the next init can
        // unregister exactly this instance.
        sensorManager.registerListener(sensorTurnListener = new SensorTurnListener() {
            @Override
            public void changeFloatBallVisit() {
                ActionFloatView floatView = ActionFloatView.Single.INSTANCE.getFloatView();
                if (floatView != null) {
                    vibrator.vibrate(100);
                    // A shake toggles the ball: a detached view is shown again, an attached one is
                    // dismissed; the 100 ms vibration confirms either way.
                    if (floatView.getParent() == null) {
                        floatPopupShow(activity);
                    } else {
                        floatPopupDismiss();
                    }
                }
            }
        }, accSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * The shake listener goes with the host activity.
     */
    @SyLifecycle(SyLifeType.onDestroy)
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorTurnListener);
        }
    }

    @Override
    public void floatPopupShow(Activity activity, boolean isLoginCheck) {
        // The activity is recorded even when showing is disabled, so the periodic check and the
        // shake listener keep a current target.
        this.activity = new WeakReference<>(activity);

        if (!showEnable) {
            return;
        }
        // Meta-data default is "true"; only the exact string "false" turns the ball off, any other
        // value leaves it on.
        String floatSwitch = utilFactory.activity().getMetaData("IS_SHOW_FLOAT", "true");
        // Three switches must all allow the ball: not a live build, the persisted user switch, and
        // the manifest meta-data.
        if (!AppMarket.isLive() && (utilFactory.activity().globalSP().getBoolean(SY_FLOAT_IS_SHOW_SP_CACHE_KEY, true))) {
            if (floatSwitch.equals("false")) return;


            //sdk中或者 sp中控制不显示则不显示浮球
            // Set before the post runs, so the periodic check may already treat the ball as
            // showing while the view is still being created.
            isShowing = true;
            // View creation is posted to the UI thread, so this method can be called from any
            // thread and returns before the view exists.
            SyHandler
                    .getUi()
                    .post(() ->
                            //1.注意配置  IS_SHOW_FLOAT 与游戏一致
                            ActionFloatView.Single.INSTANCE.showFloatView(activity, floatConfig, floatView -> {
                                // The hide prompt is the drop target shown while dragging; it gets
                                // the ball's window token so it can be added over the same window.
                                WeakReference<FloatMoveHidePrompt> hidePromptRef = FloatMoveHidePrompt.instanceWr(activity);
                                if (Utils.isEmpty(hidePromptRef)) return;
                                hidePromptRef.get().setToken(floatView.getWindowToken());
                                // Drag flow: each move repositions the prompt, and on release the
                                // prompt closes; if the ball was dropped on it, the ball is
                                // dismissed and FlipPrompt offers a way back, whose callback calls
                                // floatPopupShow again.
                                floatView.setMoveListener((view, event, x, y) -> {
                                    WeakReference<FloatMoveHidePrompt> dragHidePromptRef = FloatMoveHidePrompt.instanceWr(activity);
                                    if (Utils.isEmpty(dragHidePromptRef)) return;
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            break;
                                        case MotionEvent.ACTION_MOVE:
                                            dragHidePromptRef.get().changeXY(view, x, y);
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            dragHidePromptRef.get().dismiss();
                                            if (dragHidePromptRef.get().isSelectDismiss()) {
                                                floatPopupDismiss();
                                                // The flag is cleared at once so the next drag does
                                                // not dismiss the ball on release.
                                                dragHidePromptRef.get().setSelectDismiss(false);
                                                FlipPrompt.show(activity, () -> floatPopupShow(activity));
                                            }
                                            break;
                                        default:
                                    }
                                });
                                try {
                                    // Applies the stored bubble to the fresh view; with
                                    // isLoginCheck true the bubble also runs its login check.
                                    if (airBubble != null) {
                                        floatView.getAirConfig().setConfig(airBubble, windowManager);
                                        if (isLoginCheck) {
                                            floatView.getAirConfig().onLoginCheck();
                                        }
                                        if (timeCheckListener != null) {
                                            floatView.getAirConfig().setTimeCheckListener(timeCheckListener);
                                        }
                                    } else {
                                        Log.d(TAG, "floatPopupShow: 没有气泡配置");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }).notifyCheckFloatIcon());
        }
    }

    /**
     * Clears isShowing first so the periodic check stops re-showing the ball even when there is no
     * view to remove.
     */
    @Override
    public void floatPopupDismiss() {
        isShowing = false;
        ActionFloatView actionFloatView = ActionFloatView.Single.INSTANCE.getFloatView();
        if (actionFloatView != null) {
            // Removal happens only for an attached view with a known window manager; a detached or
            // missing view leaves nothing to do.
            if (actionFloatView.getParent() != null) {
                if (ActionFloatView.Single.INSTANCE.getWindowManager() != null) {
                    try {
                        actionFloatView.stopActionAndDismissBefore();
                        ActionFloatView.Single.INSTANCE.remove();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Persists the switch read by floatPopupShow; it applies on the next show and does not hide a
     * ball already on screen.
     */
    @Override
    public void setFloatShowStatus(boolean isShow) {
        //保存浮球展示状态，默认状态为true
        utilFactory.activity().putSp(SY_FLOAT_IS_SHOW_SP_CACHE_KEY, isShow);
    }

    /**
     * Icon refresh runs on the UI thread and is skipped when the view is absent or detached, so it
     * cannot attach the ball.
     */
    @Override
    public synchronized void notifyFloatStatusCheck() {
        //浮球显示后才刷新图标状态
        uiHandler.post(() -> {
            ActionFloatView floatView = ActionFloatView.Single.INSTANCE.getFloatView();
            if (floatView == null || floatView.getParent() == null) {
                return;
            }
            floatView.notifyCheckFloatIcon();
        });
    }

    @Override
    public ActiveConfig getActiveFloatConfig() {
        return activeConfig;
    }

    @Override
    public void getBubbleConfig() {

        // The app key is parsed with Integer.parseInt, so a non-numeric key throws
        // NumberFormatException before any request is sent.
        utilFactory.http().sy().getBubbleConfig(new SyBubbleConfigReq()
                .setGameVersion(utilFactory.base().getAppVersionName())
                .setAppkey(Integer.parseInt(utilFactory.base().appKey()))
                .setUserId(utilFactory.config().getUserId())
        ).enqueue(new EntityCallback<SyResp<SyBubbleConfigResp>>() {
            @Override
            public void onResponse(SyResp<SyBubbleConfigResp> resp) throws Exception {
                // An empty or missing candidate list ends handling, leaving the previous list and
                // chosen bubble as they were.
                if (resp.getContent().getFloatBubbleList() == null || resp.getContent().getFloatBubbleList().size() == 0) {
                    return;
                }
                floatBubbleList = resp.getContent().getFloatBubbleList();

                // The id lists are replaced only when present, so a response that omits one keeps
                // the earlier ids.
                if (resp.getContent().getMessageIdList() != null) {
                    messageIdList = resp.getContent().getMessageIdList();
                }
                if (resp.getContent().getUserVoucherIdList() != null) {
                    userVoucherIdList = resp.getContent().getUserVoucherIdList();
                }
                 //气泡显示 遍历列表是否显示气泡
                 bubblesShow();
            }
        });
    }

    /**
     * The first candidate that passes isNeedShowBubble is chosen and the rest are ignored; if none
     * passes, airBubble keeps its earlier value.
     */
    private void bubblesShow() {
        for (int i = 0; i < floatBubbleList.size(); i++) {
            if (isNeedShowBubble(floatBubbleList.get(i))) {
                setAirBubblesConfig(floatBubbleList.get(i));
                break;
            }
        }
    }

    /**
     * Target type 2 needs unclicked vouchers, type 3 needs unclicked messages, and every other
     * type falls through to the plain signature and count test.
     */
    private boolean isNeedShowBubble(SyBubbleConfigResp.FloatBubbleListDTO floatBubble) {
        Log.d(TAG, "isNeedShowBubble: " + floatBubble.getTargetType());
        // The shown-signature and shown-count values come from a separate preferences file, while
        // clicked ids come from the global preferences.
        final SharedPreferences preferences = SyGlobalUtils.syUtil().activity().sp("sy-float-air-bubbles");
        final String alreadyShowMD5 = getAlreadyShowMd5(preferences);
        final int alreadyShowNumber = getAlreadyShowCount(preferences);
        if (floatBubble.getTargetType() == 2) {
            if (userVoucherIdList == null || userVoucherIdList.size() == 0) {
                return false;
            }
            List<Integer> voucherIdList = userVoucherIdList;
            Log.w(TAG, "SY_FLOAT_BUBBLE_CLICK_VOUCHER_ID: " + SY_FLOAT_BUBBLE_CLICK_VOUCHER_ID + SyGlobalUtils.config().getUserId());
            // Clicked voucher ids are stored as a JSON int list under a key suffixed with the user
            // id, so each user has their own list.
            String voucherIdSp = utilFactory.activity().globalSP().getString(SY_FLOAT_BUBBLE_CLICK_VOUCHER_ID + SyGlobalUtils.config().getUserId(), "");
            Log.d(TAG, "clickedIdList voucher: " + voucherIdSp);
            List<Integer> clickedIdList = new Gson().fromJson(voucherIdSp, new TypeToken<List<Integer>>() {
            }.getType());
            Log.w(TAG, "clickedIdList voucherList: " + clickedIdList);

            // Example: vouchers [5, 7], clicked [5]; 5 is skipped, 7 is tested, and the result is
            // true when the signature changed or the count is below showCount. If both were
            // clicked, the loop ends and the method returns false.
            if (clickedIdList != null && clickedIdList.size() > 0) {
                for (int voucherId : voucherIdList) {
                    Log.e(TAG, "isNeedShowBubble: ");
                    //点击过的id跳过；未点击过的id，气泡配置有变化或展示次数未满时显示
                    if (clickedIdList.contains(voucherId)) {
                        continue;
                    }
                    if (!floatBubble.toMD5().equals(alreadyShowMD5)) {
                        return true;
                    }
                    if (alreadyShowNumber < floatBubble.getShowCount()) {
                        return true;
                    }
                }
            } else {
                // With no clicked ids stored, every voucher counts as unclicked and the plain
                // signature and count test decides.
                return compareCountAndMd5(floatBubble, alreadyShowMD5, alreadyShowNumber);
            }
        } else if (floatBubble.getTargetType() == 3) {
            if (messageIdList == null || messageIdList.size() == 0) {
                return false;
            }
            List<Integer> messageIdList = this.messageIdList;
            Log.w(TAG, "SY_FLOAT_BUBBLE_CLICK_MESSAGE_ID: " + SY_FLOAT_BUBBLE_CLICK_MESSAGE_ID + SyGlobalUtils.config().getUserId());
            // Same scheme as vouchers, but with the message key and the message id list.
            String messageIdSp = utilFactory.activity().globalSP().getString(SY_FLOAT_BUBBLE_CLICK_MESSAGE_ID + SyGlobalUtils.config().getUserId(), "");
            Log.d(TAG, "clickedIdList msg: " + messageIdSp);
            List<Integer> clickedIdList = new Gson().fromJson(messageIdSp, new TypeToken<List<Integer>>() {
            }.getType());
            Log.w(TAG, "clickedIdList msgList: " + clickedIdList);

            if (clickedIdList != null && clickedIdList.size() > 0) {

                for (int messageId : messageIdList) {
                    Log.e(TAG, "isNeedShowBubble: ");
                    //点击过的id跳过；未点击过的id，气泡配置有变化或展示次数未满时显示
                    if (clickedIdList.contains(messageId)) {
                        continue;
                    }
                    if (!floatBubble.toMD5().equals(alreadyShowMD5)) {
                        return true;
                    } else {
                        //展示次数是否超过设置的次数：
                        if (alreadyShowNumber < floatBubble.getShowCount()) {
                            return true;
                        }
                    }
                }
            } else {
                return compareCountAndMd5(floatBubble, alreadyShowMD5, alreadyShowNumber);
            }
        } else {
            boolean needShowBubble = compareCountAndMd5(floatBubble, alreadyShowMD5, alreadyShowNumber);
            Log.i(TAG, "isNeedShowBubble type 1: " + needShowBubble);
            return needShowBubble;
        }
        return false;
    }


    /**
     * A new or changed signature always shows; otherwise the count limits it. Example: with
     * nothing stored the signature is "no_sign", so a first bubble shows; with a matching
     * signature, count 2 and showCount 3 shows, count 3 does not.
     */
    private boolean compareCountAndMd5(SyBubbleConfigResp.FloatBubbleListDTO floatBubble, String alreadyShowMD5, int alreadyShowNumber) {
        if (!floatBubble.toMD5().equals(alreadyShowMD5)) {
            return true;
        } else {
            //如果MD5值一样 则看显示次数  展示次数是否超过设置的次数：
            return alreadyShowNumber < floatBubble.getShowCount();
        }
    }

    private static int getAlreadyShowCount(SharedPreferences preferences) {
        return preferences.getInt("show_count_times", 0);
    }

    private static String getAlreadyShowMd5(SharedPreferences preferences) {
        // The signature key is suffixed with the user id, so a switch of user reads a fresh
        // default.
        return preferences.getString("config_sign" + SyGlobalUtils.config().getUserId(), "no_sign");
    }


    /**
     * Runs on every activity init, so forced reminders are checked again for each new activity.
     */
    @SyLifecycle(SyLifeType.initActivity)
    public void checkRemind() {
        forceRemindConfig.check();
    }


    @Override
    public void notifyRemindReadArticleId(String articleId) {
        forceRemindConfig.notifyRemindReadArticleId(articleId);
    }

    /**
     * A null config only clears airBubble and logs; the view, the report fields and the status
     * task are left unchanged.
     */
    @Override
    public void setAirBubblesConfig(SyBubbleConfigResp.FloatBubbleListDTO airConfig) {
        airBubble = airConfig;
        ActionFloatView actionFloatView = ActionFloatView.Single.INSTANCE.getFloatView();
        if (airConfig != null) {
            if (actionFloatView != null) {
                actionFloatView.getAirConfig().setConfig(airConfig, windowManager);
            }
            // Records which bubble is active for later float reports.
            FloatReportMessage.getInstance().setBubbleId(airConfig.getId()).setBubbleName(airConfig.getName());
            initCheckAirBubbles();
        } else {
            Log.d(TAG, "setAirBubblesConfig: 没有气泡配置");
        }
    }

    public void initCheckAirBubbles() {
        Log.d(TAG, "initCheckAirBubbles: ");
        AsyncFactory async = SyGlobalUtils.syUtil().async();
        //初始化定时器，定时检查气泡状态
        if (checkAirBubblesScheduledFuture == null || checkAirBubblesScheduledFuture.isDone()) {
            checkAirBubblesScheduledFuture = async
                    .getScheduled()
                    .scheduleAtFixedRate(
                            this::floatCheckAirBubbles,
                            3,
                            1,
                            TimeUnit.SECONDS);
            Log.d(TAG, "initCheckAirBubbles: 注册气泡检查");
        }
    }

    @Override
    public void floatCheckAirBubbles() {
        // The catch keeps the one-second task from being cancelled by an exception thrown in one
        // run.
        try {
            ActionFloatView floatView = ActionFloatView.Single.INSTANCE.getFloatView();
            if (floatView == null || floatView.getParent() == null) {
                return;
            }
            floatView.getAirConfig().checkAirBubbleStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SyBubbleConfigResp.FloatBubbleListDTO floatAirBubblesConfig() {
        return airBubble;
    }

    /**
     * Bubble show and dismiss act only on an attached view; without one the call does nothing
     * rather than create the view.
     */
    @Override
    public void floatAirBubblesShow() {
        try {
            ActionFloatView floatView = ActionFloatView.Single.INSTANCE.getFloatView();
            if (floatView == null || floatView.getParent() == null) {
                return;
            }
            floatView.showAirBubbles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void floatAirBubblesDismiss() {
        try {
            ActionFloatView floatView = ActionFloatView.Single.INSTANCE.getFloatView();
            if (floatView == null || floatView.getParent() == null) {
                return;
            }
            floatView.dismissAirBubble();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void floatAirBubblesTimeListener(AirBubblesConfig.TimeCheckListener timeCheckListener) {
        // Stored before applying, so a view created later by floatPopupShow still receives the
        // listener.
        this.timeCheckListener = timeCheckListener;
        try {
            ActionFloatView floatView = ActionFloatView.Single.INSTANCE.getFloatView();
            if (floatView != null) {
                floatView.getAirConfig().setTimeCheckListener(timeCheckListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void floatShowEnable(boolean enable) {
        // Disabling hides the ball at once and blocks later shows; enabling does not show it again
        // until floatPopupShow is called.
        this.showEnable = enable;
        if (!enable) {
            floatPopupDismiss();
        }
    }
}

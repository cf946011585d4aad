/*
 * Shows, hides and positions a speech-bubble popup beside the floating ball, and decides from a
 * server-supplied bubble config whether it may appear. Per-day state (show count, last show time,
 * last click time, date, config signature) lives in one SharedPreferences file and is wiped
 * whenever the day string or the config's MD5 changes. setConfig must run before the show and
 * status checks, because they read airBubble. Window changes are posted to the UI thread. The
 * floating ball view is asked to show or dismiss the bubble, and its calls come back into
 * showAirBubbles or the dismiss methods.
 */
package com.torritor.sy.sdk.core.fun.floatball.popup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.fun.floatball.view.ActionFloatView;
import com.torritor.sy.sdk.core.http.entity.SyBubbleConfigResp;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import java.util.Locale;

public class AirBubblesConfig {


    public static final String TAG = "sy-float-air-bubbles";

    public static final String AIR_BUBBLES_SP_NAME = "sy-float-air-bubbles";
    public static final String AIR_BUBBLES_SP_CONFIG_SIGN = "config_sign";
    public static final String AIR_BUBBLES_SP_SHOW_COUNT_TIMES = "show_count_times";
    private static final String AIR_BUBBLES_SP_SHOW_TIME = "show_last_times";
    private static final String AIR_BUBBLES_SP_CLICK_TIME = "click_last_times";
    private static final String AIR_BUBBLES_SP_DATE = "save_show_date";

    //<editor-fold desc="属性">
    private final AirBubblesShowView airBubblesShowView;
    private final ActionFloatView floatView;
    private final SharedPreferences sp;
    /**
     * Optional sink for the diagnostic text that printShow builds; when it is null, printShow does
     * nothing.
     */
    private TimeCheckListener timeCheckListener;

    private SyBubbleConfigResp.FloatBubbleListDTO airBubble;
    /**
     * True from the posted add until a posted remove; isShow() also checks the view's parent,
     * which covers the gap while those posts are pending.
     */
    private volatile boolean isShow = false;
    /**
     * In-memory copy of the last show time; it stays 0 until this instance shows the bubble, which
     * onLoginCheck relies on.
     */
    private long showTime = 0;

    //</editor-fold>

    //<editor-fold desc="初始化">
    public AirBubblesConfig(Context context, ActionFloatView floatView) {
        airBubblesShowView = new AirBubblesShowView(context);
        this.floatView = floatView;
        sp = SyGlobalUtils.syUtil().activity().sp(AIR_BUBBLES_SP_NAME);
    }

    public WindowManager.LayoutParams getParams() {
        // Not touch-modal and not focusable, so touches outside the bubble reach the window below
        // and the bubble never takes key focus.
        return new WindowManager.LayoutParams(
                (int) SyGlobalUtils.syUtil().dp2px(76),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                , PixelFormat.RGBA_8888
        );
    }

    public WindowManager.LayoutParams getParams(int x, int y) {
        WindowManager.LayoutParams params = getParams();
        int ballSize = (int) SyGlobalUtils.syUtil().dimension(R.dimen.sy_float_ball_size);
        // 显示在左还是右
        params.x = x + (int) ((x < 0 ? 1 : -1) * ballSize * 0.75);
        params.y = y - ballSize / 4;
        return params;
    }
    //</editor-fold>

    //<editor-fold desc="操作">

    /**
     * @param manager WindowManager
     * @param x       悬浮球位置
     * @param y       悬浮球位置
     */
    public void showAirBubbles(WindowManager manager, int x, int y) {
        // Checks run from cheapest to strictest. A null config makes isShowMaxCount return true,
        // so the airBubble reads below are only reached with a config present.
        if (!floatView.isSide) return;
        if (isShow()) return;
        if (isShowMaxCount()) return;
        if (!isShowTimeDistance()) return;
        Log.d(TAG, "showAirBubbles: " + airBubble.getText());
        try {
            if (airBubble != null) {
                // A malformed colour string throws in Color.parseColor; the exception is caught
                // and the view keeps its previous config, but showing still goes ahead.
                airBubblesShowView.setConfig(new AirBubblesShowView.Config()
                        .setContent(airBubble.getText())
                        .setTextColor(Color.parseColor(airBubble.getTextColor()))
                        .setBackgroundColor(Color.parseColor(airBubble.getBgColor())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adding the view and updating the count, flag and show time all happen on the UI thread.
        // isShow only turns true once this runnable runs, so two calls made before then can both
        // post it: the later one finds the bubble in the window and leaves count and view alone.
        SyHandler.getUi().post(() -> {
            if (airBubblesShowView.getParent() != null) return;
            // The count is raised before it is compared. With showCount 3 and a stored count of 3,
            // it becomes 4 and the view is not added, so at most showCount showings fit in a day.
            countAdd();
            int count = getCount();
            if (count > airBubble.getShowCount()) return;
            manager.addView(airBubblesShowView, getParams(x, y));
            try {
                airBubblesShowView.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isShow = true;
            setShowTimeMillis(System.currentTimeMillis());
            Log.d(TAG, "显示次数(showAirBubbles) ：" + count);
        });
    }

    public void dismiss(WindowManager manager) {
        if (airBubblesShowView.getParent() == null) return;
        if (manager == null) return;
        SyHandler.getUi().post(() -> {
            // removeView is used here and the count stays, so a plain dismiss still counts as a
            // showing.
            manager.removeView(airBubblesShowView);
            isShow = false;
        });
    }

    public void innerDismiss(WindowManager manager) {
        if (airBubblesShowView.getParent() == null) return;
        if (manager == null) return;
        SyHandler.getUi().post(() -> {
            manager.removeViewImmediate(airBubblesShowView);
            isShow = false;
            // Unlike dismiss, this removes at once and takes back one from the count, so this
            // showing does not use up the daily budget.
            countDel();
        });
    }

    /**
     * 更新位置
     *
     * @param activity Activity
     */
    public void updateLocation(Activity activity, int x, int y) {
        if (airBubblesShowView.getParent() == null) return;
        activity.getWindowManager().updateViewLayout(airBubblesShowView, getParams(x, y));
    }

    public void setConfig(SyBubbleConfigResp.FloatBubbleListDTO airBubble, WindowManager manager) {
        this.airBubble = airBubble;
        if (airBubble == null) {
            Log.d(TAG, "air bubbles setConfig: 没有气泡配置");
            return;
        }
        Log.d(TAG, "air bubbles setConfig: " + Utils.toJson(airBubble));
        /*
         * 当传入的配置 md5 和当前保存的 md5 不一样的时候，说明配置发生了调整
         * 重置当前显示次数为0
         */
        checkDate();
        String md5 = airBubble.toMD5();
        String saveSign = getConfigSign();
        Log.d(TAG, String.format("config: %s\nsaveSign: %s", md5, saveSign));
        // The stored signature defaults to "no_sign", so a first config, or one read after
        // checkDate has wiped the file, counts as changed.
        if (!saveSign.equals(md5)) {
            sp.edit().clear().apply();
            // Clearing also removed the saved date, so checkDate runs again to write it back.
            checkDate();
            setConfigSign(md5);
            Log.d(TAG, "setConfig: 气泡配置发生了变化，重置显示次数为0");
        }
        boolean isFinish = isShowTimeFinish();
        // isShowTimeFinish always returns false, so the choice depends only on whether the float
        // view is attached to a window.
        if (floatView.getParent() != null && !isFinish) {
            floatView.showAirBubbles();
        } else {
            dismiss(manager);
        }
    }

    public void onLoginCheck() {
        // A zero showTime with a stored count of at least 1 means an earlier session showed the
        // bubble today. Recording a click now makes isShowTimeDistance hide it for the rest of the
        // current window.
        if (0 == showTime && getCount() >= 1) {
            setClickTimeMillis(System.currentTimeMillis());
            Log.d(TAG, String.format("检测到不是第一次显示(%d, %d)，所以设置当前时间为上次悬浮球点击时间", showTime, getCount()));
        }
    }

    public void checkAirBubbleStatus() {
        checkDate();
        // The count check comes first: it also answers a missing config, which the time check reads.
        if (!isShowMaxCount() && isShowTimeDistance()) {
            floatView.showAirBubbles();
        } else {
            floatView.dismissAirBubble();
        }
    }

    private void checkDate() {
        String lastDate = sp.getString(AIR_BUBBLES_SP_DATE, "");
        String date = Utils.date().formatDay();
        // Any day change wipes every key, including count, times and the per-user signature, and
        // then saves the new day.
        if (!date.equals(lastDate)) {
            sp.edit().clear().apply();
            sp.edit().putString(AIR_BUBBLES_SP_DATE, date).apply();
            Log.d(TAG, "checkDate: 写入当前生效日期 " + date);
        }
    }
    //</editor-fold>

    @Deprecated
    boolean isShowTimeFinish() {
        return false;
    }

    boolean isShowTimeDistance() {
        if (isShowTimeFinish()) return false;
        // 配置到显示都是秒，显示的时候需要转毫秒
        long intervalTime = 1000L * airBubble.getIntervalTime();
        long singleTime = 1000L * airBubble.getSingleTime();
        // 持续时间为0 不显示
        if (singleTime == 0) return false;
        // 上次显示时间
        long lastShowTime = getShowTimeMillis();
        // Nothing has been shown since the last reset, so the bubble may appear at once.
        if (lastShowTime == 0) return true;
        // 显示区间长度 = 间隔 + 持续 时间
        long distance = intervalTime + singleTime;
        // 本次显示结束时间
        long showFinishTime = lastShowTime + distance;
        // 距离上次显示过去的时间
        long diff = System.currentTimeMillis() - lastShowTime;
        // 过去的时间大于区间长度，则显示
        if (diff > distance) return true;
        // 获取点击悬浮球时间
        long lastClickTime = getClickTimeMillis();
        // Example with interval 60s and single 10s (distance 70000ms), shown at T: at T+5s with no
        // click, 5000 ≤ 10000 gives true; at T+30s it is false; at T+71s it is past distance and
        // true again. A click at T+4s makes T+5s give 5000 < 4000, which is false, so a click
        // hides the bubble until the window ends.
        if (lastClickTime > lastShowTime) {
            // 如果这段时间内有点击悬浮球，获取当前时间的持续时间的
            if (lastClickTime < showFinishTime) {
                return diff < (lastClickTime - lastShowTime);
            }
        }
        return diff <= singleTime;
    }

    void printShow() {
        if (timeCheckListener != null) {
            long intervalTime = 1000L * airBubble.getIntervalTime();
            long singleTime = 1000L * airBubble.getSingleTime();
            // Same early exits as isShowTimeDistance. After the visible period, the countdowns
            // printed below go negative.
            if (singleTime == 0) return;
            // 上次显示时间
            long lastShowTime = getShowTimeMillis();
            if (lastShowTime == 0) return;
            // 显示区间长度 = 间隔 + 持续 时间
            long distance = intervalTime + singleTime;
            // 距离上次显示过去的时间
            long diff = System.currentTimeMillis() - lastShowTime;
            if (getCount() <= airBubble.getShowCount()) {
                timeCheckListener.log(String.format(Locale.CHINA,
                        "当前%s，已显示次数 %d， 显示倒计时：%d s 下次显示需等待 %d 秒\n当前时间：%s\n上次点击时间：%s\n区间开始时间：%s\n区间结束时间：%s\nconfig:%s",
                        (isShowTimeDistance() ? "显示" : "隐藏"),
                        getCount(),
                        (singleTime - diff) / 1000,
                        (distance - diff) / 1000,
                        Utils.date().format(),
                        Utils.date(getClickTimeMillis()).format(),
                        Utils.date(lastShowTime).format(),
                        Utils.date(lastShowTime + distance).format(),
                        airBubble.toString()
                ));
            }
        }
    }

    boolean isShowMaxCount() {
        // A missing config or missing showCount counts as exhausted, which blocks showing.
        if (airBubble == null || airBubble.getShowCount() == null) return true;
        return getCount() > airBubble.getShowCount();
    }

    public boolean isShow() {
        ViewParent parent = airBubblesShowView.getParent();
        // The flag and the view's parent are both consulted, so a pending add or remove still
        // reports shown.
        return isShow || parent != null;
    }

    void countAdd() {
        setCount(getCount() + 1);
    }

    void countDel() {
        // Has no lower bound; it relies on callers pairing it with an earlier countAdd.
        setCount(getCount() - 1);
    }

    //<editor-fold desc="设置&获取">
    int getCount() {
        return sp.getInt(AIR_BUBBLES_SP_SHOW_COUNT_TIMES, 0);
    }

    void setCount(int count) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(AIR_BUBBLES_SP_SHOW_COUNT_TIMES, count);
        edit.apply();
    }

    long getShowTimeMillis() {
        return sp.getLong(AIR_BUBBLES_SP_SHOW_TIME, 0);
    }

    void setShowTimeMillis(long now) {
        this.showTime = now;
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(AIR_BUBBLES_SP_SHOW_TIME, now);
        edit.apply();
    }

    long getClickTimeMillis() {
        return sp.getLong(AIR_BUBBLES_SP_CLICK_TIME, 0);
    }

    void setClickTimeMillis(long now) {
        Log.d(TAG, "setClickTimeMillis: 设置点击时间 " + now);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(AIR_BUBBLES_SP_CLICK_TIME, now);
        edit.apply();
    }

    public String getConfigSign() {
        // The key ends with the current user id, so each user keeps a separate signature in the
        // shared file.
        return sp.getString(AIR_BUBBLES_SP_CONFIG_SIGN + SyGlobalUtils.config().getUserId(), "no_sign");
    }

    void setConfigSign(String sign) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(AIR_BUBBLES_SP_CONFIG_SIGN + SyGlobalUtils.config().getUserId(), sign);
        edit.apply();
    }
    //</editor-fold>

    //<editor-fold desc="-">
    public void clickFloat() {
        // 设置 点击气泡时间
        setClickTimeMillis(System.currentTimeMillis());
        // A click on the bubble also uses one showing from the daily count.
        countAdd();
    }
    //</editor-fold>

    // 气泡点击
    public void setOnclickListener(View.OnClickListener click) {
        // The order matters: the click is recorded and the bubble dismissed before the caller's
        // listener runs.
        airBubblesShowView.setOnClickListener(v -> {
            clickFloat();
            floatView.dismissAirBubble();
            click.onClick(v);
        });
    }

    public AirBubblesConfig setTimeCheckListener(TimeCheckListener timeCheckListener) {
        this.timeCheckListener = timeCheckListener;
        return this;
    }

    //<editor-fold desc="interface">
    public interface TimeCheckListener {
        void log(String content);
    }
    //</editor-fold>
}

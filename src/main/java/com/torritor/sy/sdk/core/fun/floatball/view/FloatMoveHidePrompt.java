package com.torritor.sy.sdk.core.fun.floatball.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torritor.sy.sdk.core.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 拖动悬浮球时屏幕底部出现的隐藏区域；把球拖进去松手即隐藏悬浮球
 */
public class FloatMoveHidePrompt {

    private static final Map<Activity, FloatMoveHidePrompt> INSTANCES = new WeakHashMap<>();

    private static final int WIDTH_DP = 160;
    private static final int HEIGHT_DP = 72;

    /**
     * The prompt holds its activity weakly and builds its view only while shown, so the map entry
     * never keeps the activity alive.
     */
    private final WeakReference<Activity> activity;
    private TextView view;
    private IBinder token;
    private volatile boolean selectDismiss = false;

    private FloatMoveHidePrompt(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * One prompt per activity; null only for a null activity.
     */
    public static synchronized WeakReference<FloatMoveHidePrompt> instanceWr(Activity activity) {
        if (activity == null) return null;
        FloatMoveHidePrompt prompt = INSTANCES.get(activity);
        if (prompt == null) {
            prompt = new FloatMoveHidePrompt(activity);
            INSTANCES.put(activity, prompt);
        }
        return new WeakReference<>(prompt);
    }

    /**
     * The float ball's window token: when known, the prompt is a panel of the ball's window.
     */
    public void setToken(IBinder token) {
        this.token = token;
    }

    /**
     * Shows the prompt if needed and marks it selected while (x, y), the finger on the screen,
     * is inside it.
     */
    public void changeXY(View floatView, int x, int y) {
        Activity act = activity.get();
        if (act == null || act.isFinishing()) return;
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();
        int width = dp(metrics, WIDTH_DP);
        int height = dp(metrics, HEIGHT_DP);
        if (view == null) {
            view = new TextView(act);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            selectDismiss = false;
            applySelect();
            act.getWindowManager().addView(view, makeParams(floatView, width, height));
        }
        int left = (metrics.widthPixels - width) / 2;
        boolean select = x >= left && x <= left + width && y >= metrics.heightPixels - height;
        if (select != selectDismiss) {
            selectDismiss = select;
            applySelect();
        }
    }

    private WindowManager.LayoutParams makeParams(View floatView, int width, int height) {
        IBinder parent = token != null ? token : floatView.getWindowToken();
        // Without the ball's token the activity's window manager supplies the activity's own.
        int type = parent != null ? WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                : WindowManager.LayoutParams.TYPE_APPLICATION;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.token = parent;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        return params;
    }

    private void applySelect() {
        view.setBackgroundResource(selectDismiss ? R.drawable.sy_float_hide_prompt_select : R.drawable.sy_float_hide_prompt);
        view.setText(selectDismiss ? "松手隐藏悬浮球" : "拖到此处隐藏");
    }

    /**
     * Removes the prompt; the selection stays for the caller to read.
     */
    public void dismiss() {
        Activity act = activity.get();
        if (view != null && view.getParent() != null && act != null) {
            act.getWindowManager().removeView(view);
        }
        view = null;
    }

    public boolean isSelectDismiss() {
        return selectDismiss;
    }

    public void setSelectDismiss(boolean selectDismiss) {
        this.selectDismiss = selectDismiss;
    }

    private static int dp(DisplayMetrics metrics, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}

package com.torritor.sy.sdk.core.fun.floatball.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.fun.floatball.Config;
import com.torritor.sy.sdk.core.fun.floatball.popup.AirBubblesConfig;
import com.torritor.sy.sdk.core.listener.CallbackListener;

/**
 * 悬浮球：加在 Activity 窗口上的小窗口，可拖动，松手后吸附到左右边缘。
 * Its window uses the default gravity, which centres it: params.x and params.y are offsets from
 * the screen centre, so x &lt; 0 means the left side (AirBubblesConfig places the bubble the same
 * way).
 */
@SuppressLint("ViewConstructor")
public class ActionFloatView extends TextView {

    /**
     * 全局唯一的悬浮球
     */
    public enum Single {
        INSTANCE;

        private ActionFloatView floatView;
        private WindowManager windowManager;

        public ActionFloatView getFloatView() {
            return floatView;
        }

        public WindowManager getWindowManager() {
            return windowManager;
        }

        /**
         * Puts the ball into the activity's window, building a new one (at the old position) when
         * the activity changed, then hands it to callback. Runs on the main thread.
         */
        public ActionFloatView showFloatView(Activity activity, Config config, CallbackListener<ActionFloatView> callback) {
            if (floatView == null || floatView.getContext() != activity) {
                ActionFloatView old = floatView;
                if (old != null) {
                    old.stopActionAndDismissBefore();
                    remove();
                }
                floatView = new ActionFloatView(activity, config);
                windowManager = activity.getWindowManager();
                if (old != null) {
                    floatView.params.x = old.params.x;
                    floatView.params.y = old.params.y;
                }
            }
            if (floatView.getParent() == null) {
                windowManager.addView(floatView, floatView.params);
            }
            callback.invoke(floatView);
            return floatView;
        }

        /**
         * Takes the ball out of the window; it is kept, so a later show reuses it.
         */
        public void remove() {
            if (floatView != null && floatView.getParent() != null && windowManager != null) {
                windowManager.removeView(floatView);
            }
        }
    }

    /**
     * Gets every touch event of a drag, with the finger's position on the screen.
     */
    public interface MoveListener {
        void onMove(View view, MotionEvent event, int x, int y);
    }

    /**
     * Config.check's answer: the icon to show and what a tap does.
     */
    public interface ConfigCheckResult {
        void iconMake(boolean changeIcon, String iconUrl, boolean weakRemind, View.OnClickListener onClick);
    }

    /**
     * True while the ball rests at a screen edge; the bubble only shows then.
     */
    public volatile boolean isSide = true;

    private final WindowManager.LayoutParams params;
    private final WindowManager windowManager;
    private final Config config;
    private final AirBubblesConfig airConfig;
    private final int size;
    private final int touchSlop;
    private MoveListener moveListener;

    private int downRawX;
    private int downRawY;
    private int downX;
    private int downY;
    private boolean dragging = false;

    private ActionFloatView(Activity activity, Config config) {
        super(activity);
        this.config = config;
        this.windowManager = activity.getWindowManager();
        size = getResources().getDimensionPixelSize(R.dimen.sy_float_ball_size);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setIcon(false, false);

        params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888);
        // Starts on the left edge, a quarter of the screen above the centre.
        params.x = -sideOffset();
        params.y = -getResources().getDisplayMetrics().heightPixels / 4;

        airConfig = new AirBubblesConfig(activity, this);
        // A bubble tap does what a ball tap does; the bubble records its click and leaves first.
        airConfig.setOnclickListener(v -> performClick());
        config.setFloatView(this);
    }

    private int sideOffset() {
        return (getResources().getDisplayMetrics().widthPixels - size) / 2;
    }

    private void setIcon(boolean changeIcon, boolean weakRemind) {
        // The served icon (iconUrl) is not loaded: placeholder colours tell the states apart.
        if (changeIcon) {
            setBackgroundResource(R.drawable.sy_float_ball_active);
            setText("活动");
        } else if (weakRemind) {
            setBackgroundResource(R.drawable.sy_float_ball_remind);
            setText("提醒");
        } else {
            setBackgroundResource(R.drawable.sy_float_ball);
            setText("SY");
        }
    }

    /**
     * Asks Config which icon and click action apply now. Runs on the main thread.
     */
    public void notifyCheckFloatIcon() {
        config.check(getContext(), (changeIcon, iconUrl, weakRemind, onClick) -> {
            setIcon(changeIcon, weakRemind);
            setOnClickListener(onClick);
        });
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public AirBubblesConfig getAirConfig() {
        return airConfig;
    }

    public void showAirBubbles() {
        airConfig.showAirBubbles(windowManager, params.x, params.y);
    }

    public void dismissAirBubble() {
        airConfig.dismiss(windowManager);
    }

    /**
     * A tap on the ball counts as a tap on the bubble showing beside it, which ends its showing.
     */
    public void dismissAirBubblesForClick() {
        if (!airConfig.isShow()) return;
        airConfig.clickFloat();
        airConfig.dismiss(windowManager);
    }

    /**
     * Ends a drag in progress and takes the bubble away, before the ball leaves the window.
     */
    public void stopActionAndDismissBefore() {
        dragging = false;
        airConfig.dismiss(windowManager);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = rawX;
                downRawY = rawY;
                downX = params.x;
                downY = params.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (Math.abs(rawX - downRawX) < touchSlop && Math.abs(rawY - downRawY) < touchSlop) {
                        return true;
                    }
                    dragging = true;
                    isSide = false;
                    // Taken away without using up one of the bubble's daily showings.
                    airConfig.innerDismiss(windowManager);
                }
                params.x = downX + rawX - downRawX;
                params.y = downY + rawY - downRawY;
                updateLayout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                    return true;
                }
                dragging = false;
                stickToSide();
                break;
            default:
                return true;
        }
        if (moveListener != null) {
            // The listener only knows ACTION_UP as the end of a drag.
            MotionEvent copy = MotionEvent.obtain(event);
            if (copy.getActionMasked() == MotionEvent.ACTION_CANCEL) copy.setAction(MotionEvent.ACTION_UP);
            moveListener.onMove(this, copy, rawX, rawY);
            copy.recycle();
        }
        return true;
    }

    private void stickToSide() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        params.x = params.x < 0 ? -sideOffset() : sideOffset();
        int maxY = (metrics.heightPixels - size) / 2;
        params.y = Math.max(-maxY, Math.min(maxY, params.y));
        isSide = true;
        updateLayout();
    }

    private void updateLayout() {
        if (getParent() != null) {
            windowManager.updateViewLayout(this, params);
        }
    }
}

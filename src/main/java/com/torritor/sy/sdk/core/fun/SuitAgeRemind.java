/*
 * Shows a small age-rating label in the top-left of the current activity's content view while no
 * user is logged in. init runs from the SyLifecycle initActivity hook, and the two
 * SuitAgeRemindEvent methods hide or re-show the label. All three post their work to the UI
 * handler, so views change on the main thread. show always calls dismiss first, so at most one
 * label is tracked. The label is held by a WeakReference so a destroyed activity's view is not
 * kept alive.
 */
package com.torritor.sy.sdk.core.fun;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import java.lang.ref.WeakReference;

/**
 * 适龄提示：未登录时在游戏界面左上角显示，登录后关闭，登出后再次显示
 */
public class SuitAgeRemind implements SuitAgeRemindEvent {

    private final UtilFactory utilFactory;
    private WeakReference<View> remindView = new WeakReference<>(null);

    public SuitAgeRemind(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @SyLifecycle(SyLifeType.initActivity)
    public void init(Activity activity) {
        // Login is checked when init runs, not when the post executes; if a user is logged in,
        // nothing is posted.
        if (!utilFactory.config().isLogin()) {
            SyHandler.getUi().post(() -> show(activity));
        }
    }

    @Override
    public void closeSuitAge() {
        SyHandler.getUi().post(this::dismiss);
    }

    @Override
    public void showSuitAgeAgain() {
        // The activity is looked up when the posted task runs; a null or finishing result is
        // handled inside show.
        SyHandler.getUi().post(() -> show(utilFactory.activity().getCurrentValidActivity()));
    }

    private void show(Activity activity) {
        // Runs before the checks, so the old label is removed even when no new one can be shown.
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        TextView textView = new TextView(activity);
        textView.setText("适龄提示");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setBackgroundColor(0xB3000000);
        // 6 dp, e.g. 12 px at density 2.0, giving 12 px on the sides, 6 px top and bottom, and a
        // 12 px margin from the corner.
        int padding = (int) utilFactory.dp2px(6);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        params.leftMargin = padding;
        params.topMargin = padding;
        content.addView(textView, params);
        remindView = new WeakReference<>(textView);
    }

    private void dismiss() {
        View view = remindView.get();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Cleared in every case, including when the view was already collected or detached.
        remindView = new WeakReference<>(null);
    }
}

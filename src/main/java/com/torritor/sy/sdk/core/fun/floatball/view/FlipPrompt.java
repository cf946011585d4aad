package com.torritor.sy.sdk.core.fun.floatball.view;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 悬浮球被拖到隐藏区域后的提示：摇一摇可重新显示，或立即撤销
 */
public final class FlipPrompt {

    private FlipPrompt() {
    }

    /**
     * @param undo runs when the player taps 撤销, to show the ball again at once
     */
    public static void show(Activity activity, Runnable undo) {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setMessage("悬浮球已隐藏，摇一摇手机可以重新显示")
                .setPositiveButton("知道了", null)
                .setNegativeButton("撤销", (dialog, which) -> undo.run())
                .show();
    }
}

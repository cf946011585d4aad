/*
 * Static helper that shows a plain AlertDialog, not a fragment, asking whether to go to the box.
 * The positive button passes its view to the listener, which is called without a null check, so
 * callers must supply one. Cancel just dismisses.
 */
package com.torritor.sy.sdk.core.fun.box.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.torritor.sy.sdk.core.R;

/**
 * 盒子安装完成：询问是否前往盒子，确定后交给 listener
 */
public class BtInstallFinishToSkipDialog {

    private BtInstallFinishToSkipDialog() {
    }

    public static void start(Activity activity, View.OnClickListener onSkipClickListener) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.sy_box_install_finish_message)
                .setPositiveButton(R.string.sy_box_install_finish_ok,
                        (dialog, which) -> onSkipClickListener.onClick(((AlertDialog) dialog).getButton(which)))
                .setNegativeButton(R.string.sy_box_cancel, null)
                .show();
    }
}

/*
 * Dialog fragment asking whether to install a box app. createAndShow stores the box name in the
 * arguments bundle, so the title and message survive recreation. The click listener is only a
 * plain field, so a recreated dialog has none. The positive button passes its button view to the
 * listener; the negative button just dismisses.
 */
package com.torritor.sy.sdk.core.fun.box.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.torritor.sy.sdk.core.R;

/**
 * 盒子未安装：询问是否下载安装，确定后交给 listener
 */
public class BoxInstallDialog extends DialogFragment {

    public static final String TAG = "sy-box-installDia";
    private static final String KEY_BOX_NAME = "box_name";

    private View.OnClickListener onInstallClickListener;

    public static BoxInstallDialog createAndShow(FragmentManager fm, String boxName, View.OnClickListener onInstallClickListener) {
        BoxInstallDialog dialog = new BoxInstallDialog();
        Bundle args = new Bundle();
        args.putString(KEY_BOX_NAME, boxName);
        dialog.setArguments(args);
        dialog.onInstallClickListener = onInstallClickListener;
        dialog.show(fm, TAG);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments the name is empty, so the formatted title and message still build.
        String boxName = getArguments() == null ? "" : getArguments().getString(KEY_BOX_NAME, "");
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.sy_box_install_title, boxName))
                .setMessage(getString(R.string.sy_box_install_message, boxName))
                .setPositiveButton(R.string.sy_box_install_ok, (dialog, which) -> {
                    // 重建后的对话框没有 listener，只关闭
                    if (onInstallClickListener != null) {
                        // The dialog given to the click handler is the AlertDialog built here, so
                        // the cast holds, and getButton(which) returns the pressed button.
                        onInstallClickListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .setNegativeButton(R.string.sy_box_cancel, null)
                .create();
    }
}

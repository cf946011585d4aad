/*
 * Builds a confirmation dialog that asks whether to switch accounts. The "GAME_NAME_UI" meta-data
 * value picks one of four themed exit layouts or the default switch layout, and the value "tgfml2"
 * restyles that default layout. The themed exit layouts are relabelled and wired through their own
 * button ids. The continue button only dismisses. The switch button first calls the listener given
 * to setSwitchBtnClickListener and then dismisses.
 */
package com.torritor.sy.sdk.core.fun.auth.silent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.plugin.propocol.view.GameUi;

public class SwitchAccountPopup extends DialogFragment {

    /**
     * The no-op default means tapping the switch button works even if no listener was ever set.
     */
    private OnClickListener switchBtnClickListener = v -> {
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty default matches none of the themed names, so the dialog falls back to
        // sy_popup_switch.
        String uiStyle = SyGlobalUtils.syUtil().getMetaData("GAME_NAME_UI", "");

        View view;
        // The meta-data value is compared with the enum constant names. For example, "dhcl"
        // inflates sy_popup_exit_dhcl.
        if (GameUi.ysmdsl.name().equals(uiStyle)) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.sy_popup_exit_ysmdsl, null);
        } else if (GameUi.dhcl.name().equals(uiStyle)) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.sy_popup_exit_dhcl, null);
        } else if (GameUi.dhmx.name().equals(uiStyle)) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.sy_popup_exit_dhmx, null);
        } else if(GameUi.ssxcz.name().equals(uiStyle)) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.sy_popup_exit_ssxcz, null);
        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.sy_popup_switch, null);
        }
        //tgfml2 界面样式调整
        if ("tgfml2".equals(uiStyle)) {
            LinearLayout sy_ll_switch_account = view.findViewById(R.id.sy_ll_switch_account);
            LinearLayout sy_ll_switch_bottom = view.findViewById(R.id.sy_ll_switch_bottom);
            TextView sy_tv_switch_account_title = view.findViewById(R.id.sy_tv_switch_account_title);
            TextView sy_tv_switch_account_content = view.findViewById(R.id.sy_tv_switch_account_content);
            // These padding and height values are raw pixels, not dp.
            sy_tv_switch_account_title.setPadding(0, 90, 0, 90);
            sy_tv_switch_account_content.setHeight(80);
            TextView sy_start_switch_btn_switch = view.findViewById(R.id.sy_start_switch_btn_switch);

            sy_ll_switch_account.setBackgroundResource(R.drawable.sy_tg2_bg);
            sy_tv_switch_account_content.setBackgroundResource(R.drawable.sy_tg2_bg2);
            sy_ll_switch_bottom.setBackgroundResource(R.drawable.sy_tg2_white);
            sy_tv_switch_account_title.setTextColor(getResources().getColor(R.color.default_background_color));
            sy_start_switch_btn_switch.setBackgroundResource(R.drawable.sy_tg2_switch_switch_btn);
        }

        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();

        // This repeats the same four names as the layout choice above, so the exit-layout ids are
        // looked up only when one of those layouts was inflated.
        if (GameUi.ysmdsl.name().equals(uiStyle) || GameUi.dhcl.name().equals(uiStyle)
                || GameUi.dhmx.name().equals(uiStyle) || GameUi.ssxcz.name().equals(uiStyle)) {
            TextView leftSwitch = view.findViewById(R.id.btn_exit_or_switch_left);
            // The exit layouts are shared with the exit dialog, so the button texts are
            // overwritten here. The left button keeps playing and the right button switches
            // accounts.
            leftSwitch.setText("继续游戏");
            leftSwitch.setOnClickListener(v -> {
                dismiss();
            });

            TextView rightSwitch = view.findViewById(R.id.btn_exit_or_switch_right);
            rightSwitch.setText("切换账号");
            // The listener runs before dismiss, while the dialog is still attached.
            rightSwitch.setOnClickListener(v -> {
                switchBtnClickListener.onClick(v);
                dismiss();
            });
            TextView tvTitle = view.findViewById(R.id.tv_exit_or_switch_top);
            // The null checks let a themed layout work without a title or content view.
            if (tvTitle != null) {
                tvTitle.setText("切换账号");
            }
            TextView tvContent = view.findViewById(R.id.tv_exit_or_switch_content);
            if (tvContent != null) {
                tvContent.setText("是否确定切换账号？");
            }
        } else {
            // The default layout uses its own continue and switch button ids instead of the
            // exit-layout ones.
            view.findViewById(R.id.sy_start_switch_btn_continue).setOnClickListener(v -> {
                dismiss();
            });
            view.findViewById(R.id.sy_start_switch_btn_switch).setOnClickListener(v -> {
                switchBtnClickListener.onClick(v);
                dismiss();
            });
        }
        // 避免Dialog有默认背景色
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        return dialog;
    }

    /**
     * The click lambdas read the field when clicked, so a listener set after the dialog is created
     * still takes effect. A new listener replaces the old one.
     */
    public SwitchAccountPopup setSwitchBtnClickListener(OnClickListener onClickListener) {
        this.switchBtnClickListener = onClickListener;
        return this;
    }

}

/*
 * Builds the exit popup view and turns its button taps into exit results. The layout is chosen
 * from the GAME_NAME_UI meta-data value; only the default layout shows the cached notice (account,
 * explanation, image) that AppExitImpl.checkExitConfig stored in global SharedPreferences.
 * Cancelling sets a CANCEL result with ExitActivity.ACTIVITY_RESULT_CANCEL, reports a click event
 * and finishes. Exiting notifies Cps, sets an EXIT result, reports its own event and closes the
 * app one second later. Tapping the notice image copies the cached account to the clipboard.
 */
package com.torritor.sy.sdk.core.fun.exit.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritor.android.util.picture.loader.SyIMG;
import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.base.BaseFragment;
import com.torritor.sy.sdk.core.factory.model.AppExit;
import com.torritor.sy.sdk.core.fun.report.ReportEnum;
import com.torritor.sy.sdk.core.plugin.Cps;
import com.torritor.sy.sdk.plugin.propocol.view.GameUi;

import java.util.Objects;

public class ExitFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A missing meta-data value defaults to "", which matches no GameUi name, so the default
        // sy_popup_exit layout is used.
        String ui = SyGlobalUtils.syUtil().getMetaData("GAME_NAME_UI", "");

        if (GameUi.ysmdsl.name().equals(ui)) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.sy_popup_exit_ysmdsl, container, false);
        }
        if (GameUi.dhcl.name().equals(ui)) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.sy_popup_exit_dhcl, container, false);
        }
        if (GameUi.dhmx.name().equals(ui)) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.sy_popup_exit_dhmx, container, false);
        }
        if (GameUi.ssxcz.name().equals(ui)) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.sy_popup_exit_ssxcz, container, false);
        }

        return LayoutInflater.from(getActivity()).inflate(R.layout.sy_popup_exit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences sp = SyGlobalUtils.syUtil().activity().globalSP();
        String account = sp.getString(AppExitImpl.SP_CACHE_ACCOUNT, null);
        String explain = sp.getString(AppExitImpl.SP_CACHE_EXPLAIN, null);
        String image = sp.getString(AppExitImpl.SP_CACHE_IMAGE, null);

        String ui = SyGlobalUtils.syUtil().getMetaData("GAME_NAME_UI", "");

        // These are the same four values checked in onCreateView; their layouts use left and right
        // buttons and show no cached notice.
        if (GameUi.ysmdsl.name().equals(ui) || GameUi.dhcl.name().equals(ui) || GameUi.dhmx.name().equals(ui)
        || GameUi.ssxcz.name().equals(ui)) {
            view.findViewById(R.id.btn_exit_or_switch_left).setOnClickListener(v -> {
                cancelExit();
            });
            view.findViewById(R.id.btn_exit_or_switch_right).setOnClickListener(v -> {
                exitGame();
            });
        } else {
            ImageView imageView = view.findViewById(R.id.sy_exit_iv_picture);
            TextView tagView = view.findViewById(R.id.sy_tv_iv_tag);
            FrameLayout container = view.findViewById(R.id.fl_image_container);
            // The size is 12 in portrait and 13 in landscape; it sets the label size and,
            // converted with sp2px, the pixel size of the prompt span.
            int textSize = 12;
            if (SyGlobalUtils.syUtil().isLandscape(requireContext())) {
                textSize = 13;
            }
            tagView.setTextSize(textSize);

            // A null or empty explanation hides the image container and never sets the image click
            // listener, so copying is then unavailable.
            if (TextUtils.isEmpty(explain)) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
                SyIMG.get()
                        .with(this)
                        .load(image)
                        .into(imageView);

                // Worked example: with an explanation of 10 characters that contains the first
                // keyword, the prompt is 8 characters plus a 3-character suffix, so the text is 21
                // characters long and the red bold span covers indexes 10 to 21.
                String prompt = "\t\t\t\t点击复制";
                prompt += getHintText(explain);
                int textSizePx = (int) SyGlobalUtils.syUtil().sp2px(textSize);
                String text = explain + prompt;
                // This highlights the first match of the account within the text. A null account
                // highlights nothing.
                int accountIndex = account == null ? -1 : text.indexOf(account);
                SpannableString spannableString = new SpannableString(text);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.YELLOW);
                if (accountIndex >= 0) {
                    // The span is as long as the account; an account found at index 4 with 3
                    // characters is colored over indexes 4 to 7.
                    spannableString.setSpan(foregroundColorSpan, accountIndex, accountIndex + account.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                TextAppearanceSpan textAppearanceSpanRed = new TextAppearanceSpan(null, Typeface.BOLD, textSizePx, ColorStateList.valueOf(Color.RED), null);
                // The red bold span starts where the explanation ends, so it covers the whole
                // prompt and no part of the explanation.
                spannableString.setSpan(textAppearanceSpanRed, explain.length(), text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tagView.setTextColor(Color.WHITE);
                tagView.setText(spannableString);
                imageView.setOnClickListener(this);
            }

            // In the default layout the close button exits and the continue button cancels.
            view.findViewById(R.id.sy_exit_btn_close).setOnClickListener(v -> {
                exitGame();
            });
            view.findViewById(R.id.sy_exit_btn_continue).setOnClickListener(v -> {
                cancelExit();
            });
        }
    }

    /**
     * The result is set before finish so that the closing activity carries the CANCEL event to
     * exitAppForResult callers.
     */
    private void cancelExit() {
        setResult(ExitActivity.ACTIVITY_RESULT_CANCEL, AppExit.ExitEvent.CANCEL);
        SyGlobalUtils.event().gameEvent(getContext(), ReportEnum.LOGIN_EXIT_THINK_CLICK, null);
        finish();
    }

    private void exitGame() {
        try {
            // A failure in Cps.exit is only printed, so the result, the report and the delayed
            // exit still happen.
            Cps.singleInstance().exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fragment is not finished here; the app closes through exitApp after the 1000 ms
        // delay.
        setResult(ExitActivity.ACTIVITY_RESULT_EXIT, AppExit.ExitEvent.EXIT);
        SyGlobalUtils.event().gameEvent(getContext(), ReportEnum.LOGIN_EXIT_EXIT_CLICK, null);
        // 延迟一秒后退出应用
        new Handler(Looper.getMainLooper()).postDelayed(() -> SyGlobalUtils.syUtil().exitApp(getActivity()), 1000);
    }

    /**
     * Returns the suffix for the first keyword found, checked in this order, so the first one wins
     * when both appear; returns an empty suffix when neither appears.
     */
    private String getHintText(String explain) {
        if (explain.contains("微信")) {
            return "微信号";
        }
        if (explain.contains("QQ")) {
            return "QQ号";
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // The account is read again at tap time, so the copied value is what is cached now, not
        // what was highlighted when the view was built.
        SharedPreferences sp = SyGlobalUtils.syUtil().activity().globalSP();
        String account = sp.getString(AppExitImpl.SP_CACHE_ACCOUNT, null);
        // requireNonNull throws if the fragment is no longer attached when the tap arrives.
        ClipboardManager cm = (ClipboardManager) Objects.requireNonNull(getContext()).getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", account);
        cm.setPrimaryClip(clipData);
        Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
    }
}

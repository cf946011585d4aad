/*
 * First step of the protocol prompt: shows the agreement text with both agreement titles
 * clickable, in a layout and style picked from the GAME_NAME_UI manifest value. Agreement URLs
 * come from the fragment arguments, with built-in defaults, and the privacy URL carries the
 * SY_APP_KEY manifest value. Tapping a title opens it in ProtocolWebActivity; refusing asks the
 * host to replaceToTip and agreeing calls agreeProtocol. getMetaData is the shared manifest
 * lookup, also used by GuidanceDisagreeTipFragment.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yw.lib.view.propocol.R;

public class GuidanceFragment extends Fragment {
    private OnActivityEventCallback activityEventCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On API 23 and up this runs and, through super, also triggers onAttach(Activity); older
        // platforms call only onAttach(Activity), so the callback is taken in both paths.
        if (context instanceof OnActivityEventCallback) {
            this.activityEventCallback = (OnActivityEventCallback) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnActivityEventCallback && activityEventCallback == null) {
            this.activityEventCallback = (OnActivityEventCallback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        String metaData = getMetaData(getActivity(), "GAME_NAME_UI", "");
        if (GameUi.ysmdsl.name().equals(metaData)) {
            root = inflater.inflate(R.layout.wx_lib_view_guidance_ysmdsl, container, false);
        }else if (GameUi.dhcl.name().equals(metaData)) {
            root = inflater.inflate(R.layout.wx_lib_view_guidance_dhcl, container, false);
        } else if (GameUi.dhmx.name().equals(metaData)) {
            root = inflater.inflate(R.layout.wx_lib_view_guidance_dhmx, container, false);
        } else if (GameUi.ssxcz.name().equals(metaData)) {
            root = inflater.inflate(R.layout.wx_lib_view_guidance_ssxcz, container, false);
        } else {
            root = inflater.inflate(R.layout.wx_lib_view_guidance, container, false);
        }
        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        Bundle bundle = getArguments();
        // Missing arguments fall back to an empty bundle, so both URL lookups use their defaults.
        if (null == bundle) {
            bundle = new Bundle();
        }

        final String appKey = getMetaData(getActivity(), "SY_APP_KEY", "");
        final String userUrl = bundle.getString("User_url_tag", "https://static.provider.example/protocol/service.html");
        // Without a PRIVATE_URL_TAG argument, the privacy URL is the default page with the app key
        // appended as a query value.
        final String privateUrl = bundle.getString("PRIVATE_URL_TAG", "http://h5.provider.example/game/info/private?appkey=" + appKey);
        String msg = getString(R.string.wx_person_provider_guidance_protocol_msg);
        Log.w("sy-GuidanceFragment", "privateUrl:\n " + privateUrl);


        TextView refuseButton = root.findViewById(R.id.btn_refuse);
        TextView agreeButton = root.findViewById(R.id.btn_agree);
        LinearLayout llGuidance = root.findViewById(R.id.ll_guidance);
        ScrollView slGuidanceContent = root.findViewById(R.id.sl_guidance_content);

        // tgfml2 has no layout of its own; it takes the default layout and restyles it here, with
        // the title padding given in pixels.
        if ("tgfml2".equals(getMetaData(getActivity(), "GAME_NAME_UI", ""))) {
            TextView tx_title = root.findViewById(R.id.tx_title);
            tx_title.setPadding(20, 80, 0, 30);
            tx_title.setTextColor(getResources().getColor(R.color.default_background_color));
            llGuidance.setBackgroundResource(R.drawable.sy_tg2_bg);
            slGuidanceContent.setBackgroundResource(R.drawable.sy_tg2_bg2);
            refuseButton.setBackgroundResource(R.drawable.sy_switch_cancel_btn);
            agreeButton.setBackgroundResource(R.drawable.sy_tg2_switch_switch_btn);
        }





        SpannableStringBuilder builder = new SpannableStringBuilder(msg);

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolWebActivity.skip(getActivity(), privateUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the link colour and underline; the colour is then replaced with
                // the primary colour.
                ds.setColor(getActivity().getResources().getColor(R.color.wx_default_primary_color));
            }
        };
        // The end offset adds the title's length: 《用户隐私保护协议》 is 10 characters, brackets included,
        // so the span covers exactly the title.
        builder.setSpan(privacyClickableSpan, msg.indexOf("《用户隐私保护协议》"), msg.indexOf("《用户隐私保护协议》") + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan serviceClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolWebActivity.skip(getActivity(), userUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getActivity().getResources().getColor(R.color.wx_default_primary_color));
            }
        };
        // Same pattern: 《用户服务协议》 is 8 characters, brackets included.
        builder.setSpan(serviceClickableSpan, msg.indexOf("《用户服务协议》"), msg.indexOf("《用户服务协议》") + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = root.findViewById(R.id.tv_content);
        textView.setText(builder);
        // LinkMovementMethod routes taps on the text to the clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        refuseButton.setOnClickListener(view -> {
            // Refusing does not end the flow here; the host is asked to replaceToTip.
            activityEventCallback.replaceToTip();
        });
        agreeButton.setOnClickListener(view -> {
            activityEventCallback.agreeProtocol();
        });
    }

    /**
     * Reads an application meta-data entry from the manifest. A missing meta-data bundle or an
     * unknown package returns defaultValue, but a missing key returns null. Values of any type
     * become text through String.valueOf; a leading "id=" is removed and whitespace trimmed, so
     * "id= abc " becomes "abc".
     */
    public static String getMetaData(Context context, String metaKey, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle mBundle = info.metaData;
            if (mBundle == null) {
                return defaultValue;
            }
            Object result = mBundle.get(metaKey);
            if (result == null) {
                return null;
            } else {
                String resultStr = String.valueOf(result);
                if (resultStr.startsWith("id=")) {
                    resultStr = resultStr.substring(3).trim();
                }
                return resultStr.trim();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}

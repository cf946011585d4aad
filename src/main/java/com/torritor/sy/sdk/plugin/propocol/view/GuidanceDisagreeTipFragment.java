/*
 * Second step of the protocol prompt: a tip screen whose layout is chosen by the GAME_NAME_UI
 * manifest value, with buttons that tell the host activity whether the user refused or agreed.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yw.lib.view.propocol.R;

public class GuidanceDisagreeTipFragment extends Fragment {
    private OnActivityEventCallback activityEventCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnActivityEventCallback; otherwise the field stays null and the
        // button handlers below have nothing to call.
        if (context instanceof OnActivityEventCallback) {
            this.activityEventCallback = (OnActivityEventCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String metaData = GuidanceFragment.getMetaData(getActivity(), "GAME_NAME_UI", "");
        View view;
        // Each known skin has its own layout; any other value, including tgfml2, an empty string
        // or null, uses the default layout.
        if (GameUi.ysmdsl.name().equals(metaData)) {
            view = inflater.inflate(R.layout.wx_lib_view_guidance_disagree_tip_ysmdsl, container, false);
        } else if (GameUi.dhcl.name().equals(metaData)) {
            view = inflater.inflate(R.layout.wx_lib_view_guidance_disagree_tip_dhcl, container, false);
        } else if (GameUi.dhmx.name().equals(metaData)) {
            view = inflater.inflate(R.layout.wx_lib_view_guidance_disagree_tip_dhmx, container, false);
        } else if (GameUi.ssxcz.name().equals(metaData)) {
            view = inflater.inflate(R.layout.wx_lib_view_guidance_disagree_tip_ssxcz, container, false);
        } else {
            view = inflater.inflate(R.layout.wx_lib_view_guidance_disagree_tip, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Every chosen layout must contain btn_refuse and btn_agree.
        TextView refuseButton = root.findViewById(R.id.btn_refuse);
        TextView agreeButton = root.findViewById(R.id.btn_agree);
        refuseButton.setOnClickListener(view -> {
            // Refusing here reports disagreement, unlike in GuidanceFragment, whose refuse button
            // calls replaceToTip.
            activityEventCallback.disagreeProtocol();
        });
        agreeButton.setOnClickListener(view -> {
            activityEventCallback.agreeProtocol();
        });
    }
}

/*
 * Web fragment for third-party pages that loads the URL placed in its arguments and, before
 * loading, feeds the page the voucher, the app key and the current role data through the JS
 * bridge. It keeps a payment bridge proxy so it can ask the page to re-check order state after
 * each resume. It also exposes JS handlers for saving an image and for recording a shown flash id.
 */
package com.torritor.sy.sdk.core.web.third;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.utils.ListUtil;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.WebFragment;
import com.torritor.sy.sdk.core.web.pay.PayFragment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ThirdWebFragment extends WebFragment {

    @Override
    protected String webUrl() {
        // Reads the String that the container stored with ActUtil.makeBundle(url).
        return ActUtil.getSerializable(String.class, getArguments());
    }

    private PayFragment.PayCallApi payCallApi;

    @Override
    protected void loadBefore(SDKWebView sdkWebView, CallApi callApi) {
        sdkWebView.setWebViewClient(new SyThirdWebViewClient(sdkWebView, callApi));
        // Created here so onResume can use it; onResume depends on this having run.
        payCallApi = sdkWebView.create(PayFragment.PayCallApi.class);

        //凭证
        callApi.transferVoucherData(SyGlobalUtils.event().getVoucherContent());
        //appkey
        callApi.transferGameAppKey(SyGlobalUtils.syUtil().appKey());
        //角色信息
        RoleMessage roleMessage = SyGlobalUtils.event().getRoleMessage();
        // Role data is sent only when a role has been recorded; otherwise the page gets only the
        // voucher and the app key.
        if(roleMessage != null) {
            SyWebRoleEntity syWebRoleEntity = new SyWebRoleEntity();
            final Date serverCreatedTime = roleMessage.getServerCreatedTime();
            if (serverCreatedTime != null) {
                try {
                    // A formatting failure leaves the creation time unset, which the chain below
                    // turns into an empty string.
                    syWebRoleEntity.setServerCreatedAt(Utils.date(serverCreatedTime).format());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any exception in this block skips sendRoleMessage, but cloudAppRegisterWeb below
            // still runs.
            try{
                final String showFlashIdResult = ListUtil.toString(SyGlobalUtils.event().getShowFlashIds(), "");
                // An empty joined string yields a one-element list holding "", because
                // String.split keeps a single empty element for empty input.
                List<String> showFlashIds = Arrays.asList(showFlashIdResult.split(","));
                Log.e("sy-web-view", "showFlashIdsResult: " + showFlashIds);
                syWebRoleEntity
                        .setRoleId(roleMessage.getRoleId())
                        .setLevel(String.valueOf(roleMessage.getLevel()))
                        .setShowFlashId(showFlashIds)
                        .setUserId(roleMessage.getUserId())
                        .setRoleName(roleMessage.getRoleName())
                        .setGuild(roleMessage.getGuild())
                        .setServerId(roleMessage.getServerId())
                        .setServerName(roleMessage.getServerName())
                        .setBattlePower(roleMessage.getBattlePower())
                        .setTotalRecharge(roleMessage.getTotalRecharge())
                        .setTurnLevel(roleMessage.getTurnLevel())
                        .setServerCreatedAt(!TextUtils.isEmpty(syWebRoleEntity.getServerCreatedAt()) ? syWebRoleEntity.getServerCreatedAt() : "")
                        .setVipLevel(roleMessage.getVipLevel());
                Log.i("sy-web-view", "transferRoleInfo: " + GsonUtils.toJson(syWebRoleEntity));

                callApi.sendRoleMessage(syWebRoleEntity);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        SyGlobalUtils.event().cloudAppRegisterWeb(sdkWebView, requireActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        SyHandler.getUi().postDelayed(() -> {
            // Runs two seconds after every resume and asks the page, through the payment bridge,
            // to check the order state.
            payCallApi.checkOrderState();
        }, 2000);
    }

    @com.torritor.lib.jsbridge.SyHandler("registSaveImgFunction")
    public void savePictureToLocation(String imgUrl) {
        // Called by the page under the name registSaveImgFunction; the download is handed to the
        // SDK activity utilities.
        SyGlobalUtils.syUtil().activity().downloadForPhoto(imgUrl);
    }

    @com.torritor.lib.jsbridge.SyHandler("setActionFloatParams")
    public void setActionFloatParams(String showFlashId) {
        Log.w("sy-web-view", "前端调用 setActionFloatParams: " + showFlashId);
        // Stores the flash id that the page reports as already shown.
        SyGlobalUtils.event().setAlreadyShowFlashId(showFlashId);
    }

    @com.torritor.lib.jsbridge.SyHandler("registHiddenRedDotFunction")
    public void hiddenRedDot() {

    }
}

/*
 * Fetches the logged-in user's voucher data and keeps it as a JSON string. checkVoucher first
 * clears the stored value. It sends a request only when a voucher address, a login and user info
 * all exist. The callback stores the content only if the reply succeeds and still belongs to the
 * current user. getVoucherContent reads the field once and turns null into an empty string.
 */
package com.torritor.sy.sdk.core.fun.voucher;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;

/**
 * 代金券：登录后取回用户的代金券数据并保存，支付页和三方页面加载前发给页面（transferVoucherData）
 */
public class VoucherImpl implements VoucherEvent {

    public static final String TAG = "sy-voucher";

    private final UtilFactory utilFactory;
    /**
     * Written by the request callback and read by any caller, hence volatile. Null means no data
     * for the current user.
     */
    private volatile String content;

    public VoucherImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public void checkVoucher() {
        // The previous user's data is never sent for this one.
        content = null;
        String url = utilFactory.config().webUrl().get(URLType.VOUCHER);
        SyUserInfo userInfo = utilFactory.config().getUserInfo();
        if (TextUtils.isEmpty(url) || !utilFactory.config().isLogin() || userInfo == null) {
            return;
        }
        // Captured before the request so that the callback can compare it with whoever is logged
        // in when the reply arrives.
        Integer userId = userInfo.getUserId();
        utilFactory.http().sy()
                .voucherData(url, utilFactory.appKey(), userId, userInfo.getAccessToken())
                .enqueue(new EntityCallback<SyResp<JsonElement>>() {
                    @Override
                    public void onResponse(SyResp<JsonElement> resp) throws Exception {
                        if (resp == null) {
                            return;
                        }
                        // A ret other than 1 is thrown so that EntityCallback routes it to
                        // onFailure for error reporting, and content stays at the null set above.
                        if (resp.getRet() != 1) {
                            throw new SyException(resp.getMsg());
                        }
                        // An answer for a user who has since logged out is dropped.
                        if (userId == null || !userId.equals(utilFactory.config().getUserId())) {
                            return;
                        }
                        JsonElement voucher = resp.getContent();
                        // A JSON null content is stored as null, so getVoucherContent returns ""
                        // rather than the text null.
                        content = voucher == null || voucher.isJsonNull() ? null : voucher.toString();
                        Log.d(TAG, "代金券: " + content);
                    }
                });
    }

    @Override
    public String getVoucherContent() {
        // Read once into a local so that the null check and the return see the same value.
        String voucher = content;
        return voucher == null ? "" : voucher;
    }
}

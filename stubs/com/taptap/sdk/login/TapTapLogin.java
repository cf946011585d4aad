/*
 * Stand-in for the TapTap SDK's sign-in (com.taptap.sdk.login.TapTapLogin). The TapTap sign-in
 * service is not rebuilt: login shows nothing and answers at once with an account whose access
 * token (kid and mac key) is made locally. The account is kept until logout, so each login after
 * a logout is a new account.
 */
package com.taptap.sdk.login;

import android.app.Activity;
import android.util.Log;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;

import java.util.UUID;

public final class TapTapLogin {

    private static final String TAG = "taptap-standin";
    private static volatile TapTapAccount currentAccount;

    private TapTapLogin() {
    }

    /**
     * The account of the last login, or null when none or after logout.
     */
    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        TapTapAccount account = new TapTapAccount(new AccessToken(
                UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", "")));
        currentAccount = account;
        Log.d(TAG, "loginWithScopes: kid=" + account.getAccessToken().getKid());
        callback.onSuccess(account);
    }

    public static void logout() {
        currentAccount = null;
        Log.d(TAG, "logout");
    }
}

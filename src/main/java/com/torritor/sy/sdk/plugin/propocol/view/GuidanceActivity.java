package com.torritor.sy.sdk.plugin.propocol.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Privacy consent host. It shows GuidanceFragment; refusing there shows
 * GuidanceDisagreeTipFragment. Agreeing (on either) stores the choice and finishes with
 * RESULT_OK; refusing on the tip finishes the app's task with RESULT_CANCELED.
 * <p>
 * Usage: when {@link #isAgreed(Context)} is false, call {@link #startForResult(Activity, int)}
 * and go on only on RESULT_OK.
 */
public class GuidanceActivity extends Activity implements OnActivityEventCallback {

    /**
     * The same store and key the SDK's web consent (WebFragment.registerPrivacyPolicy) writes.
     */
    private static final String SP_NAME = "AgreementResult-key-name";
    private static final String SP_KEY = "userAgreementResult";

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(SP_KEY, false);
    }

    /**
     * Starts the consent screen; the intent extras (e.g. "PRIVATE_URL_TAG", "User_url_tag") are not
     * set here, so GuidanceFragment uses its default protocol URLs.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GuidanceActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new GuidanceFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void agreeProtocol() {
        getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(SP_KEY, true).apply();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void disagreeProtocol() {
        // Ends the app: this activity and every one below it in the task.
        setResult(RESULT_CANCELED);
        finishAffinity();
    }

    @Override
    public void replaceToTip() {
        getFragmentManager().beginTransaction().replace(android.R.id.content, new GuidanceDisagreeTipFragment()).commit();
    }

    /**
     * Back never skips the consent: on the guidance screen it acts as refuse (the tip), on the tip
     * it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (!(getFragmentManager().findFragmentById(android.R.id.content) instanceof GuidanceDisagreeTipFragment)) {
            replaceToTip();
        }
    }
}

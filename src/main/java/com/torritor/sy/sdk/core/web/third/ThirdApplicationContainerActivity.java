/*
 * Starts a container activity that hosts either a third-party web fragment or a login fragment for
 * a URL. Each static load overload drops calls made within a second of the previous one, checks
 * its input, and starts this activity with a LoadConfig extra. onCreate reads that extra back,
 * sizes the container and adds the fragment, keeping it in a static field that the delayed
 * callback in load reads and onDestroy clears. Back presses go through the config's listener, the
 * back flag and the stored privacy agreement before the activity may close.
 */
package com.torritor.sy.sdk.core.web.third;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.base.ContainerActivity;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.listener.CallbackListener;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.WebFragment;
import com.torritor.sy.sdk.core.web.login.LoginFragment;

public class ThirdApplicationContainerActivity extends ContainerActivity {

    /**
     * Time of the last load call, shared by both overloads; each call updates it, whether it is
     * accepted or not.
     */
    private static long invokeTime;

    private static final long CLICK_OFFSET_TIME = 1000;

    public static void load(Context context, LoadConfig loadConfig, CallbackListener<Boolean> listener) {
        // Two seconds after starting the activity, reports whether the web view finished loading;
        // if no fragment is set by then, the listener is not called. The check is scheduled before
        // load runs, so it fires even when load returns early.
        Handler handler = new Handler(context.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // fragment is static; it is cleared when its activity is destroyed.
                if(fragment != null) {
                    boolean webviewLoadFinished = ((SDKWebView) fragment.getSDKWebView()).isWebviewLoadFinished();
                    listener.invoke(webviewLoadFinished);
                }
            }
        }, 2000);
        load(context, loadConfig);
    }

    public static void load(Context context, LoadConfig loadConfig) {
        //加一个防快速点击操作
        long time = System.currentTimeMillis();
        // Example: calls at 0 ms, 800 ms and 1500 ms; the second is dropped and moves invokeTime
        // to 800, so the third is dropped too because 700 <= 1000.
        if ((time - invokeTime) <= CLICK_OFFSET_TIME) {
            invokeTime = time;
            return;
        } else {
            invokeTime = time;
        }

        if (null == loadConfig) {
            Log.e(TAG, "配置为空");
            return;
        }

        final String url = loadConfig.getUrl();
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "加载的链接为空！");
            return;
        }

        ActUtil.startActivity(context, ThirdApplicationContainerActivity.class, loadConfig);
    }

    public static void load(Context context, LoginActivityBean loginBean){
        //加一个防快速点击操作
        long time = System.currentTimeMillis();
        if ((time - invokeTime) <= CLICK_OFFSET_TIME) {
            invokeTime = time;
            return;
        } else {
            invokeTime = time;
        }

        if (null == loginBean) {
            Log.e(TAG, "配置为空");
            return;
        }

        final String url = loginBean.getUrl();
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "加载的链接为空！");
            return;
        }

        // Only the bean's URL is carried over; onCreate builds a fresh LoginActivityBean from it
        // because of the login flag.
        ActUtil.startActivity(context, ThirdApplicationContainerActivity.class, new LoadConfig(url).setFromBoxOneKeyLogin(true));
    }

    public static final String TAG = "sy-三方链接加载";

    /**
     * Static so the delayed callback in load can reach the fragment of the activity it started;
     * cleared when that activity is destroyed.
     */
    private static WebFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "Third:" + "11111");
        LoadConfig loadConfig = ActUtil.getSerializable(LoadConfig.class, getIntent());
        if (null == loadConfig) {
            Log.e(TAG, "配置为空");
            finish();
            return;
        }

        // Runs on the container's message queue, after onCreate has returned.
        getContainer().post(() -> {
            smallContainer(loadConfig.getSizeType());

            final String url = loadConfig.getUrl();
            boolean fromBoxOneKeyLogin = loadConfig.getFromBoxOneKeyLogin();

            // On recreation the fragment manager restores the earlier fragment, so a new one is
            // added only on first start and the static field is not reassigned then.
            if (savedInstanceState == null) {
                if(fromBoxOneKeyLogin) {
                    Log.i(TAG, "ThirdApplicationContainerActivity-->loginFragemnt");
                    LoginFragment loginFragment = new LoginFragment();
                    fragment = loginFragment;

                    LoginActivityBean loginActivityBean = new LoginActivityBean();
                    loginActivityBean.setUrl(url);
                    loginActivityBean.setBoxOneKeyLogin(true);
                    loginFragment.setArguments(ActUtil.makeBundle(loginActivityBean));
                } else {
                    ThirdWebFragment thirdWebFragment = new ThirdWebFragment();
                    fragment = thirdWebFragment;
                    thirdWebFragment.setArguments(ActUtil.makeBundle(url));
                }

                getSupportFragmentManager().beginTransaction().replace(getContainerId(), fragment).commit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Order matters: a listener consumes the back key first, then the no-finish flag blocks
        // it, and only then is the privacy agreement checked.
        LoadConfig loadConfig = ActUtil.getSerializable(LoadConfig.class, getIntent());
        if (null != loadConfig) {
            BackPressedListener onBackPressedListener = loadConfig.getOnBackPressedListener();
            if (null != onBackPressedListener) {
                onBackPressedListener.onBackPressed();
                return;
            }
            if (!loadConfig.isCanBackToFinishActivity()) return;
        }

        //如果没有同意隐私协议，则不允许返回
        boolean userAgreed = SyGlobalUtils.syUtil().activity().sp("AgreementResult-key-name").getBoolean("userAgreementResult", false);
        if (!userAgreed) {
            Log.e(TAG, "隐私协议还未通过,无法关闭界面");
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only when it belongs to this activity, so destroying an older
        // instance does not drop a newer one's fragment. The check runs before super.onDestroy()
        // tears the fragments down.
        if (fragment != null && fragment.getActivity() == this) {
            fragment = null;
        }
        super.onDestroy();
        Log.e(TAG, "ThirdCon: " + "111111");
    }
}

/*
 * Hosts the SDK login page and turns how it ends into a single LoginCallback call. login() starts
 * this activity for a result, and its listener maps the four result codes declared here to Result
 * values. The box entry points first obtain an auth code. On a cloud device it comes from a local
 * JSON file; otherwise it comes from an external app opened by URI. The code then goes to a
 * listener, or into SyGlobalUtils.event().privateLogin() through a LoginActivityBean. Back presses
 * report LOGIN_CANCEL, and activity and permission results are forwarded to AppMarket.
 */
package com.torritor.sy.sdk.core.web.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.Gson;
import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.base.ActivityResult;
import com.torritor.sy.sdk.core.base.BaseFragment;
import com.torritor.sy.sdk.core.base.ContainerActivity;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.fun.auth.AuthInfo;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.fun.auth.LoginCallback;
import com.torritor.sy.sdk.core.fun.auth.Result;
import com.torritor.sy.sdk.core.fun.box.entity.BoxAuthBean;
import com.torritor.sy.sdk.core.listener.CallbackListener;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.utils.AndroidInfoUtil;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.activity.OnSyActivityResultListener;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import java.io.File;

public class LoginRegisterActivity extends ContainerActivity {

    public static final String TAG = "sy-login";

    /**
     * 登录成功
     */
    public static final ActivityResult<LoginActivityBean> LOGIN_SUCCESS = new ActivityResult<>(6666, LoginActivityBean.class);
    /**
     * 登录失败
     */
    public static final ActivityResult<LoginActivityBean> LOGIN_FAILURE = new ActivityResult<>(9999, LoginActivityBean.class);
    /**
     * 取消登录
     */
    public static final ActivityResult<LoginActivityBean> LOGIN_CANCEL = new ActivityResult<>(7777, LoginActivityBean.class);
    /**
     * 异步登录 不需要返回值
     */
    public static final ActivityResult<LoginActivityBean> LOGIN_NO_CALLBACK = new ActivityResult<>(5555, LoginActivityBean.class);

    /**
     * The fragment shown in the container: set in onCreate on first creation and kept current by
     * replace().
     */
    private BaseFragment fragment;

    /**
     * 拉起sdk登录，参数为{@link LoginActivityBean}，为null时使用默认值
     *
     * @param callback 登录结果回调
     */
    public static void login(Activity activity, LoginActivityBean loginBean, LoginCallback callback) {
        // A null argument becomes a default bean, so ActUtil always receives a non-null entity to
        // pass to the started activity.
        LoginActivityBean bean = loginBean == null ? new LoginActivityBean() : loginBean;
        // The start is posted through SyHandler.getUi() instead of run inline; the listener gets
        // the child's result code and Intent when it finishes.
        SyHandler.getUi().post(() -> ActUtil.startActivityForResult(activity, LoginRegisterActivity.class, bean, new OnSyActivityResultListener() {
            @Override
            public void forResult(int resultCode, Intent data) {
                // Each branch reads the LoginActivityBean back with the matching ActivityResult
                // and forwards its isRestartLogin() flag unchanged.
                if (resultCode == LOGIN_SUCCESS.getResultCode()) {
                    LoginActivityBean entity = ActUtil.getResultIntentEntity(LOGIN_SUCCESS, data);
                    SyUserInfo syUserInfo = entity.getSyUserInfo();
                    // A success result without user info is reported as FAILURE with a fixed
                    // message, so callers never get SUCCESS with a null AuthInfo.
                    if (syUserInfo == null) {
                        callback.loginResult(Result.FAILURE, null, "获取用户信息异常", entity.isRestartLogin());
                        return;
                    }
                    Log.d(TAG, "login: sdk登录成功并且回调");
                    // AuthInfo is built from the authorize code, user id, user name and access
                    // token; the message argument is null on success.
                    callback.loginResult(Result.SUCCESS, new AuthInfo(syUserInfo.getAuthorizeCode(), syUserInfo.getUserId(), syUserInfo.getUserName(), syUserInfo.getAccessToken()), null, entity.isRestartLogin());
                } else if (resultCode == LOGIN_FAILURE.getResultCode()) {
                    Log.d(TAG, "login: sdk登录失败并且回调");
                    LoginActivityBean entity = ActUtil.getResultIntentEntity(LOGIN_FAILURE, data);
                    String message = entity.getMessage();
                    callback.loginResult(Result.FAILURE, null, message, entity.isRestartLogin());
                } else if (resultCode == LOGIN_CANCEL.getResultCode()) {
                    Log.d(TAG, "login: 登录取消");
                    LoginActivityBean entity = ActUtil.getResultIntentEntity(LOGIN_CANCEL, data);
                    String message = entity.getMessage();
                    callback.loginResult(Result.CANCEL, null, message, entity.isRestartLogin());
                } else if (resultCode == LOGIN_NO_CALLBACK.getResultCode()) {
                    // LOGIN_NO_CALLBACK deliberately skips the callback; the caller gets its
                    // result from a later login.
                    Log.d(TAG, "login: 异步登录，游戏会再次调起，本次不需要回调");
                } else {
                    // Any other code is only logged and the callback is not called. An example is
                    // Activity.RESULT_CANCELED (0), which arrives when the activity finishes
                    // without setResult.
                    Log.d(TAG, "login: sdk登录发生未知情况。code=" + resultCode);
                }
            }
        }));
    }

    /**
     * Obtains a box one-key-login auth code. If callbackListener is non-null it receives the code;
     * otherwise the code is passed to toLoginWithAuthCode.
     */
    public static void boxStartLogin(CallbackListener<String> callbackListener) {
        Log.w(TAG, "boxStartLogin: 11111");
        if (AndroidInfoUtil.isCloudDevice()) {
            Activity currentValidActivity = SyGlobalUtils.syUtil().activity().getCurrentValidActivity();
            //读取本地配置文件，读取后将其置为无效
            File file = new File(currentValidActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getParent() + File.separator + "base_params_config_sq.json");
            if (file.exists()) {
                String data = FileIOUtils.readFile2String(file);
                // A file holding CODE_INVALID means the code was already used, and it is treated
                // like unparsable data: no bean.
                BoxAuthBean boxAuthBean = AndroidInfoUtil.CODE_INVALID.equals(data) ? null : new Gson().fromJson(data, BoxAuthBean.class);
                if (null != boxAuthBean && !TextUtils.isEmpty(boxAuthBean.getAuthorizationCode())) {
                    Log.e(TAG, "authorizationCode received");
                    if (null != callbackListener) {
                        callbackListener.invoke(boxAuthBean.getAuthorizationCode());
                    } else {
                        toLoginWithAuthCode(boxAuthBean.getAuthorizationCode());
                    }
                } else {
                    // An empty or missing code is reported to the listener as "" and never reaches
                    // toLoginWithAuthCode.
                    Toast.makeText(currentValidActivity, "authCode不正确", Toast.LENGTH_SHORT).show();
                    if (null != callbackListener) {
                        callbackListener.invoke("");
                    }
                }
                // The file is overwritten with CODE_INVALID whatever the outcome, so each stored
                // code is consumed by one call. A second call then takes the "authCode不正确" branch.
                FileIOUtils.writeFileFromString(file, AndroidInfoUtil.CODE_INVALID);
            } else {
                // With no file, only a toast is shown and the listener is not invoked.
                Toast.makeText(currentValidActivity, "配置文件不存在", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Off cloud devices, the current box factory's one-key-login URI is opened with
            // ACTION_VIEW, and the code comes back as the "authCode" extra.
            Uri uri = SyGlobalUtils.event().getBoxType().getGameBoxFactory().getOneKeyLoginBoxUrl();
            ActUtil.startActivityForResult(SyGlobalUtils.syUtil().activity().getCurrentValidActivity(), new Intent(Intent.ACTION_VIEW, uri), new OnSyActivityResultListener() {
                @Override
                public void forResult(int resultCode, Intent data) {
                    Log.w(TAG, "registAppAuthQuickLogin: " + resultCode + "--->" + data);
                    // Only RESULT_OK is handled; any other result leaves both the listener and the
                    // login untouched.
                    if (resultCode == Activity.RESULT_OK) {
                        String authCode = data.getStringExtra("authCode");
                        Log.i(TAG, "onActivityResult--->: authCode received");
                        if (null != callbackListener) {
                            callbackListener.invoke(authCode);
                        } else {
                            toLoginWithAuthCode(authCode);
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts a box one-key login from an auth code: saves the code, then calls privateLogin with
     * the configured BOX_ONE_KEY_LOGIN URL. An empty code only shows a toast.
     */
    private static void toLoginWithAuthCode(String authCode) {
        Log.i(TAG, "toLoginWithAuthCode: " + (TextUtils.isEmpty(authCode) ? "empty" : "received"));
        if (!TextUtils.isEmpty(authCode)) {
            SyGlobalUtils.event().saveOneKeyLoginAuth(authCode);
            LoginActivityBean loginActivityBean = new LoginActivityBean();
            loginActivityBean.setBoxOneKeyLogin(true);
            loginActivityBean.setUrl(SyGlobalUtils.syUtil().config().webUrl().get(URLType.BOX_ONE_KEY_LOGIN));
            Log.w(TAG, "toLoginWithAuthCode: url-->" + SyGlobalUtils.syUtil().config().webUrl().get(URLType.BOX_ONE_KEY_LOGIN));
            // WeChat login is switched off before the new login starts.
            SyGlobalUtils.config().setWechatLogin(false);
            // The current activity is finished before privateLogin runs, so the activity that
            // asked for the code is closed.
            SyGlobalUtils.syUtil().activity().getCurrentValidActivity().finish();
            SyGlobalUtils.event().privateLogin(loginActivityBean);
        } else {
            Toast.makeText(SyGlobalUtils.syUtil().activity().getCurrentValidActivity(), "authCode不正确", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same box one-key login as toLoginWithAuthCode, but with a caller-given URL, no saved auth
     * code and no activity finished.
     */
    public static void boxAutoLogin(String url) {
        LoginActivityBean loginActivityBean = new LoginActivityBean();
        loginActivityBean.setBoxOneKeyLogin(true);
        loginActivityBean.setUrl(url);
        SyGlobalUtils.event().privateLogin(loginActivityBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "login:11111 LoginRegisterAcitivity");
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setPanelColor(getResources().getColor(R.color.default_background_color));
        // Layout work and the fragment transaction are posted to the container view, so they run
        // on its queue after onCreate returns.
        getContainer().post(() -> {
            smallContainer(SyGlobalUtils.config().isFullScreen());
            // On recreation the FragmentManager restores the existing fragment, so a new
            // LoginFragment is added only on first creation to avoid stacking two.
            if (savedInstanceState == null) {
                fragment = new LoginFragment();
                Log.e(TAG, "getArgument:--> " + getIntent().getExtras());
                // The launching Intent's extras become the fragment arguments, so the
                // LoginActivityBean passed by login() reaches the fragment.
                fragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(getContainerId(), fragment)
                        .commit();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to AppMarket after the default handling, so pages in the login
        // flow get the outcomes of activities they start.
        AppMarket.singleInstance().onWebActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppMarket.singleInstance().onWebRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void replace(BaseFragment fragment) {
        super.replace(fragment);
        // The field is kept in sync so it always names the fragment most recently placed by
        // replace().
        this.fragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed() finishes the activity. Reusing the
        // launch bean keeps its fields, and login() turns this into Result.CANCEL with the message
        // "取消登录".
        setResult(LOGIN_CANCEL, ActUtil.getSerializable(LoginActivityBean.class, getIntent(), new LoginActivityBean()).setMessage("取消登录"));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "LoginREg: 111111");
    }
}

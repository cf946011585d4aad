/*
 * Serializable parameters for one launch of the login screen, built with chained setters that each
 * return this. The caller sets the mode, an optional URL, the box one-key flags and an opaque
 * request. The result comes back in the same type with a message or the logged-in user info. The
 * mode defaults to NORMAL, and both box flags default to false.
 */
package com.torritor.sy.sdk.core.fun.auth;

import com.torritor.sy.sdk.core.web.login.SyUserInfo;

import java.io.Serializable;

/**
 * Parameters of one opening of the login screen, and (with the user or a message) its result.
 */
public class LoginActivityBean implements Serializable {

    public enum LoginMode {
        NORMAL,
        SILENT_LOGIN,
        RESTART,
        NO_CONTAINER_LOGIN
    }

    /**
     * Defaults to NORMAL, so a bean built without setLoginMode is neither silent nor restart.
     * isSilentLogin and isRestartLogin only compare against this field, and any mode other than
     * SILENT_LOGIN or RESTART makes both false.
     */
    private LoginMode loginMode = LoginMode.NORMAL;
    private String url;
    private boolean boxOneKeyLogin = false;
    private boolean fromBoxOneKeyLogin = false;
    /**
     * Typed as Serializable so the whole bean stays serializable whatever request object is
     * stored.
     */
    private Serializable requestBean;
    private String message;
    private SyUserInfo syUserInfo;

    public LoginMode getLoginMode() {
        return loginMode;
    }

    public LoginActivityBean setLoginMode(LoginMode loginMode) {
        this.loginMode = loginMode;
        return this;
    }

    public boolean isSilentLogin() {
        return loginMode == LoginMode.SILENT_LOGIN;
    }

    public boolean isRestartLogin() {
        return loginMode == LoginMode.RESTART;
    }

    public String getUrl() {
        return url;
    }

    public LoginActivityBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public boolean getBoxOneKeyLogin() {
        return boxOneKeyLogin;
    }

    public LoginActivityBean setBoxOneKeyLogin(boolean boxOneKeyLogin) {
        this.boxOneKeyLogin = boxOneKeyLogin;
        return this;
    }

    public LoginActivityBean setFromBoxOneKeyLogin(boolean fromBoxOneKeyLogin) {
        this.fromBoxOneKeyLogin = fromBoxOneKeyLogin;
        return this;
    }

    public Serializable getRequestBean() {
        return requestBean;
    }

    public LoginActivityBean setRequestBean(Serializable requestBean) {
        this.requestBean = requestBean;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public LoginActivityBean setMessage(String message) {
        this.message = message;
        return this;
    }

    public SyUserInfo getSyUserInfo() {
        return syUserInfo;
    }

    public LoginActivityBean setSyUserInfo(SyUserInfo syUserInfo) {
        this.syUserInfo = syUserInfo;
        return this;
    }
}

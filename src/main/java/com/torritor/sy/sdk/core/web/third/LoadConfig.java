/*
 * Holds the settings for opening a third-party web page: the required URL, a size type, optional
 * pixel sizes, the back-key behaviour, a login flag and a back-press listener. It is Serializable
 * because the container activity receives it as an intent extra and reads it again in onCreate and
 * onBackPressed. Each setter returns the same instance so calls can be chained, as in new
 * LoadConfig(url).setFromBoxOneKeyLogin(true).
 */
package com.torritor.sy.sdk.core.web.third;

import java.io.Serializable;

public class LoadConfig implements Serializable {
    private final String url;
    private SizeType sizeType = SizeType.NORMAL;
    /**
     * Both pixel sizes stay -1 until a caller sets them.
     */
    private int widthPixels = -1;
    private int heightPixels = -1;
    /**
     * When false, the container's onBackPressed ignores the back key unless a back-press listener
     * is set.
     */
    private boolean isCanBackToFinishActivity = true;
    private boolean isFromBoxOneKeyLogin = false;

    public String getUrl() {
        return url;
    }

    public SizeType getSizeType() {
        return sizeType;
    }

    public LoadConfig setSizeType(SizeType sizeType) {
        this.sizeType = sizeType;
        return this;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public LoadConfig setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
        return this;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public LoadConfig setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
        return this;
    }



    public boolean isCanBackToFinishActivity() {
        return isCanBackToFinishActivity;
    }

    public LoadConfig setCanBackToFinishActivity(boolean canBackToFinishActivity) {
        isCanBackToFinishActivity = canBackToFinishActivity;
        return this;
    }

    public boolean getFromBoxOneKeyLogin() {
        return isFromBoxOneKeyLogin;
    }

    public LoadConfig setFromBoxOneKeyLogin(boolean fromBoxOneKeyLogin) {
        isFromBoxOneKeyLogin = fromBoxOneKeyLogin;
        return this;
    }

    private BackPressedListener backPressedListener;

    public BackPressedListener getOnBackPressedListener() {
        return backPressedListener;
    }

    public LoadConfig setOnBackPressedListener(BackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
        return this;
    }

    public LoadConfig(String url) {
        this.url = url;
    }

    public enum SizeType {
        NORMAL,
        SMALL,
        MEDIUM_SMALL
    }
}

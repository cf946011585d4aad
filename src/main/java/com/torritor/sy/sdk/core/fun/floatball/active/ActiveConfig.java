package com.torritor.sy.sdk.core.fun.floatball.active;

import android.text.TextUtils;

import com.torritor.sy.sdk.core.factory.UtilFactory;

/**
 * 活动悬浮球：服务端下发活动时（floatType 3）悬浮球换成活动图标，首次点击打开活动汇总页
 */
public class ActiveConfig {

    private volatile boolean show = false;
    private volatile boolean click = false;
    private volatile String iconUrl;

    /**
     * The state lives in memory only: every served activity clears it anyway.
     */
    public ActiveConfig(UtilFactory utilFactory) {
    }

    /**
     * The ball wears the activity icon while an activity is served and its icon is known.
     */
    public boolean isChangeIcon() {
        return show && !TextUtils.isEmpty(iconUrl);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * Whether the activity icon has been clicked since the activity was served.
     */
    public boolean isClick() {
        return click;
    }

    public void setOnclick() {
        this.click = true;
    }

    /**
     * Forgets the click and the icon, so a newly served activity starts fresh.
     */
    public void clearStatus() {
        click = false;
        iconUrl = null;
    }
}

package com.torritor.sy.sdk.core.fun.active;

import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.fun.SyEventCallback;

import java.util.Set;

/**
 * 活动中心：闪页与企业微信页面
 */
public interface SyActiveEvent extends SyEventCallback {

    /**
     * Ids of the flash pages already shown.
     */
    Set<String> getShowFlashIds();

    void setAlreadyShowFlashId(String id);

    /**
     * Asks the server which activity to show for this role (flash page, float ball icon).
     */
    void checkActiveConfig(RoleMessage roleMessage);

    /**
     * Opens the corp WeChat page after a short delay.
     */
    void showCorpWechat();
}

/*
 * Game-facing reporting API. sdkActive and activeForPermCheck have default bodies that forward to
 * DataReport$_CC with this instance, so an implementation needs to supply only reportedData.
 */
package com.torritor.sy.sdk.core.factory.model;

import android.app.Activity;

import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.factory.ModelFactory;

/**
 * 数据上报：激活与角色上报
 */
public interface DataReport extends ModelFactory {

    /**
     * 激活上报
     */
    default void sdkActive(Activity activity) {
        DataReport$_CC.$default$sdkActive(this, activity);
    }

    /**
     * 未激活时进行激活上报
     */
    default void activeForPermCheck(Activity activity) {
        DataReport$_CC.$default$activeForPermCheck(this, activity);
    }

    /**
     * 角色上报；未登录时不上报
     */
    void reportedData(Report report, RoleMessage roleMessage);
}

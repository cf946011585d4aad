/*
 * Two calls: one hides the age-rating notice, one shows it again.
 */
package com.torritor.sy.sdk.core.fun;

/**
 * 适龄提示：登录后关闭，登出后重新显示
 */
public interface SuitAgeRemindEvent {

    void closeSuitAge();

    void showSuitAgeAgain();
}

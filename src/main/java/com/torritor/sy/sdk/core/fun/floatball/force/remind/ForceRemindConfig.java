package com.torritor.sy.sdk.core.fun.floatball.force.remind;

import com.torritor.sy.sdk.core.factory.UtilFactory;

/**
 * 强提醒：悬浮球换成提醒图标，点击打开功能页里的指定文章。
 * No endpoint of this SDK serves a remind, so there is never one in force: the ball shows
 * neither the force nor the weak remind, and the calls that would update a remind do nothing.
 */
public class ForceRemindConfig {

    public ForceRemindConfig(UtilFactory utilFactory) {
    }

    /**
     * Would re-read the remind on each activity init; there is none to read.
     */
    public void check() {
    }

    /**
     * The float page reports an article as read; with no remind in force nothing changes.
     */
    public void notifyRemindReadArticleId(String articleId) {
    }

    public void click() {
    }

    public boolean isForceRemind() {
        return false;
    }

    public boolean isWeakRemind() {
        return false;
    }

    public String getIconUrl() {
        return null;
    }

    public int getRemindArticleId() {
        return 0;
    }

    public int getRemindType() {
        return 0;
    }

    public int getRemindMenuId() {
        return 0;
    }
}

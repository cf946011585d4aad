package com.torritor.sy.sdk.core.fun.report;

import android.content.Context;

import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.fun.SyEventCallback;

import java.util.Map;

public interface DataReportEvent extends SyEventCallback {

    /**
     * The role of the last report, or null before one or after clearRoleMessage.
     */
    RoleMessage getRoleMessage();

    void clearRoleMessage();

    /**
     * Reports a float ball event with the given extra data (may be null).
     */
    void floatBallReport(Context context, ReportEnum event, Map<String, Object> extraDatas);

    /**
     * Reports a game/login event; a null map is replaced by an empty one.
     */
    void gameEvent(Context context, ReportEnum event, Map<String, Object> extraDatas);
}

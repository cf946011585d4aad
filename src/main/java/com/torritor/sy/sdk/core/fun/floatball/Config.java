/*
 * Decides what the floating ball does when tapped, based on the force-remind and active configs it
 * holds. check installs exactly one click handler through ConfigCheckResult.iconMake, trying in
 * order: force remind, then an active icon swap, then the plain ball. Each handler opens a web
 * page in ThirdApplicationContainerActivity, reports the click, and dismisses any air bubble
 * through the ActionFloatView from setFloatView. The context passed to check is kept for later
 * reports.
 */
package com.torritor.sy.sdk.core.fun.floatball;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.fun.floatball.active.ActiveConfig;
import com.torritor.sy.sdk.core.fun.floatball.force.remind.ForceRemindConfig;
import com.torritor.sy.sdk.core.fun.floatball.view.ActionFloatView;
import com.torritor.sy.sdk.core.fun.report.ReportEnum;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.FloatReportMessage;
import com.torritor.sy.sdk.core.http.entity.SyClickMessageReq;
import com.torritor.sy.sdk.core.utils.MapUtil;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;

import java.util.Locale;

public class Config {
    public static final String TAG = "sy-float-config";

    private ForceRemindConfig forceRemindConfig;
    private ActiveConfig activeConfig;
    private ActionFloatView floatView;
    /**
     * Set only by setConfig(ForceRemindConfig), yet both custom click handlers post through it, so
     * that call must come before those clicks.
     */
    private SyHandler handler;
    /**
     * Overwritten on every check call; onClick reports against it, not against the clicked view's
     * context.
     */
    private Context context;

    public void setConfig(ForceRemindConfig forceRemindConfig) {
        this.forceRemindConfig = forceRemindConfig;
        handler = SyHandler.getUi();
    }

    public void setConfig(ActiveConfig activeConfig) {
        this.activeConfig = activeConfig;
    }

    /**
     * Returns right after the first branch that applies, so a force remind hides an active icon
     * swap. weakRemind only reaches iconMake on the plain path.
     */
    public void check(Context fromContext, ActionFloatView.ConfigCheckResult configCheckResult) {
        context = fromContext;
        boolean weakRemind = false;
        if (forceRemindConfig != null) {
            weakRemind = forceRemindConfig.isWeakRemind();
            if (forceRemindConfig.isForceRemind()) {
                configCheckResult.iconMake(true, forceRemindConfig.getIconUrl(), false, v -> {
                    String url = SyGlobalUtils.syUtil().config().webUrl().get(URLType.FLOAT_BALL_FUN_URL);
                    // Joins the reminder parameters with "?" or "&". For example, ".../ball" with
                    // article 12, type 1, menu 3 becomes
                    // ".../ball?FRArticleId=12&FRType=1&FRMenuId=3", and ".../ball?a=1" becomes
                    // ".../ball?a=1&FRArticleId=12…".
                    boolean needAppend = !url.contains("?");
                    if (needAppend) {
                        url += "?";
                    } else {
                        url += "&";
                    }
                    url += String.format(Locale.CHINA, "FRArticleId=%d&FRType=%d&FRMenuId=%d",
                            forceRemindConfig.getRemindArticleId(),
                            forceRemindConfig.getRemindType(),
                            forceRemindConfig.getRemindMenuId());
                    ThirdApplicationContainerActivity.load(fromContext, new LoadConfig(url));
                    // Marks the article as read and records the click before the status recheck
                    // below is queued.
                    forceRemindConfig.notifyRemindReadArticleId(String.valueOf(forceRemindConfig.getRemindArticleId()));
                    forceRemindConfig.click();
                    clickSubmit(SyClickMessageReq.FloatClickType.BALL_WITH_STRONG_REMIND);
                    // Runs on the UI handler 300 ms later instead of inline.
                    handler.postDelayed(() -> SyGlobalUtils.event().notifyFloatStatusCheck(), 300);
                    if (null!=floatView){
                        reportBubbleEvent(fromContext,ReportEnum.SDK_FLOAT_BUBBLE);
                        floatView.dismissAirBubblesForClick();
                    }
                });
                return;
            }
        }
        //active
        if (activeConfig != null && activeConfig.isChangeIcon()) {
            configCheckResult.iconMake(true, activeConfig.getIconUrl(), false, v -> {
                // Only the first tap opens the activity summary at normal size and sends the
                // activity report. Once setOnclick has run, later taps behave like the plain ball.
                if (!activeConfig.isClick()) {
                    String currentUrl = SyGlobalUtils.config().webUrl().get(URLType.ACTIVE_LINK_SUMMARY);
                    ThirdApplicationContainerActivity.load(fromContext, new LoadConfig(currentUrl).setSizeType(LoadConfig.SizeType.NORMAL));
                    activeConfig.setOnclick();
                    handler.postDelayed(() -> SyGlobalUtils.event().notifyFloatStatusCheck(), 300);
                    FloatReportMessage message = FloatReportMessage.getInstance();
                    SyGlobalUtils.event().floatBallReport(fromContext, ReportEnum.SDK_FLOAT_ACTIVITY, MapUtil.builder()
                            .put("sum_id", message.getSumId())
                            .put("activity_id", message.getActivityId())
                            .put("sum_name", message.getSumName())
                            .put("activity_name", message.getActivityName())
                            .build());
                } else {
                    // Reports the bubble and dismisses it itself, so the shared block below is
                    // skipped on this path.
                    onClick(v);
                    return;
                }
                if (null!=floatView){
                    reportBubbleEvent(fromContext,ReportEnum.SDK_FLOAT_BUBBLE);
                    floatView.dismissAirBubblesForClick();
                }
            });
            return;
        }

        // The default path uses no custom icon. onClick is bound as a method reference, so it
        // reads context and floatView when the tap happens.
        configCheckResult.iconMake(false, null, weakRemind, this::onClick);
    }
    public void reportBubbleEvent(Context context, ReportEnum reportEnum){
        // Dereferences floatView without a check, so callers test it for null first. Nothing is
        // sent unless the bubble is showing and a bubble id is set.
        if (floatView.getAirConfig().isShow()){
            if (FloatReportMessage.getInstance().getBubbleId()!=null)
                SyGlobalUtils.event().floatBallReport(context,reportEnum, MapUtil.builder()
                        .put("bubble_id",FloatReportMessage.getInstance().getBubbleId())
                        .put("bubble_name",FloatReportMessage.getInstance().getBubbleName())
                       .build());
        }
    }

    private void onClick(View v) {
        Log.w(TAG, "正常悬浮球点击 onclick");
        String url = SyGlobalUtils.syUtil().config().webUrl().get(URLType.FLOAT_BALL_FUN_URL);
        // Opens the page with the tapped view's context, while the reports below use the context
        // saved by check.
        ThirdApplicationContainerActivity.load(v.getContext(), new LoadConfig(url));
        clickSubmit(SyClickMessageReq.FloatClickType.BALL_WITHOUT_STRONG_REMIND);
        SyGlobalUtils.event().floatBallReport(context, ReportEnum.SDK_FLOAT_NORMAL, null);
        if (null!=floatView){
            reportBubbleEvent(context, ReportEnum.SDK_FLOAT_BUBBLE);
            floatView.dismissAirBubblesForClick();
        }
    }

    private void clickSubmit(SyClickMessageReq.FloatClickType clickType) {
        SyClickMessageReq clickMessageReq = new SyClickMessageReq();
        clickMessageReq.setEvent(clickType);
        clickMessageReq.setAppKey(SyGlobalUtils.syUtil().appKey());
        clickMessageReq.setDeviceId(SyGlobalUtils.syUtil().deviceId());
        clickMessageReq.setUserId(SyGlobalUtils.syUtil().config().getUserId());
        clickMessageReq.setOs("android");
        // Sent asynchronously; the reply is only logged and does not change the state of this
        // object.
        SyGlobalUtils.syUtil().http().sy().clickSubmit(clickMessageReq).enqueue(new EntityCallback<SyResp<String>>() {
            @Override
            public void onResponse(SyResp<String> resp) throws Exception {
                Log.d(TAG, "onResponse: " + resp.toString());
            }
        });
    }

    public void setFloatView(ActionFloatView floatView) {
        this.floatView = floatView;
    }
}

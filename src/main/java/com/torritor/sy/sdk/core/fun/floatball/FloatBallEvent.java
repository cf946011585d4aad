/*
 * Callback contract for the floating ball, extending SyEventCallback. It covers show and enable
 * toggles, status rechecks, air bubble display and timing, fetching and storing bubble
 * configuration, marking reminder articles as read, and exposing the active config.
 */
package com.torritor.sy.sdk.core.fun.floatball;

import com.torritor.sy.sdk.core.fun.SyEventCallback;
import com.torritor.sy.sdk.core.fun.floatball.active.ActiveConfig;
import com.torritor.sy.sdk.core.fun.floatball.popup.AirBubblesConfig;
import com.torritor.sy.sdk.core.http.entity.SyBubbleConfigResp;

public interface FloatBallEvent extends SyEventCallback {
    void setFloatShowStatus(boolean status);

    void notifyFloatStatusCheck();
    void floatAirBubblesShow();

    void floatAirBubblesDismiss();

    void floatCheckAirBubbles();

    void floatAirBubblesTimeListener(AirBubblesConfig.TimeCheckListener listener);

    void getBubbleConfig();

    void setAirBubblesConfig(SyBubbleConfigResp.FloatBubbleListDTO config);
    SyBubbleConfigResp.FloatBubbleListDTO floatAirBubblesConfig();
    void floatShowEnable(boolean enable);

    void notifyRemindReadArticleId(String articleId);
    ActiveConfig getActiveFloatConfig();
}

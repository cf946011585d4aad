package com.torritor.sy.sdk.core;

import com.torritor.sy.sdk.core.factory.model.LoginAuth;
import com.torritor.sy.sdk.core.fun.SuitAgeRemindEvent;
import com.torritor.sy.sdk.core.fun.active.SyActiveEvent;
import com.torritor.sy.sdk.core.fun.anti.addiction.SyAntiAddictionEvent;
import com.torritor.sy.sdk.core.fun.apk.update.ApkUpdateEvent;
import com.torritor.sy.sdk.core.fun.auth.LoginEvent;
import com.torritor.sy.sdk.core.fun.box.listener.BoxEvent;
import com.torritor.sy.sdk.core.fun.cloudapp.CloudAppEvent;
import com.torritor.sy.sdk.core.fun.error.exce.SyErrorEvent;
import com.torritor.sy.sdk.core.fun.exit.popup.AppExitEventCallBack;
import com.torritor.sy.sdk.core.fun.floatball.FloatBall;
import com.torritor.sy.sdk.core.fun.floatball.FloatBallEvent;
import com.torritor.sy.sdk.core.fun.force.gift.SyForceGiftEvent;
import com.torritor.sy.sdk.core.fun.inner.ad.InnerAdEvent;
import com.torritor.sy.sdk.core.fun.pay.PayEventCallback;
import com.torritor.sy.sdk.core.fun.red.packets.RedPacketEvent;
import com.torritor.sy.sdk.core.fun.report.DataReportEvent;
import com.torritor.sy.sdk.core.fun.vip.VipEvent;
import com.torritor.sy.sdk.core.fun.voucher.VoucherEvent;
import com.torritor.sy.sdk.core.utils.wait.queue.WaitQueueEvent;

/**
 * Every event the SDK's modules answer, in one interface: SyGlobalUtils.event() sends each call
 * to the module registered under the interface that declares the method.
 */
public interface SyEvent extends SyActiveEvent, SyAntiAddictionEvent, ApkUpdateEvent, LoginEvent, LoginAuth,
        BoxEvent, CloudAppEvent, SyErrorEvent, AppExitEventCallBack, FloatBall, FloatBallEvent, SyForceGiftEvent,
        InnerAdEvent, PayEventCallback, RedPacketEvent, DataReportEvent, SuitAgeRemindEvent, VipEvent,
        VoucherEvent, WaitQueueEvent {
}

/*
 * Runs the SDK exit flow and keeps the data the exit popup shows. Each exit entry point records
 * the calling activity and lets the AppMarket plugin claim the exit first; otherwise ExitActivity
 * is shown, in exitApp possibly after a full-screen logout web page. checkExitConfig fetches exit
 * notice data for a logged-in user and caches the account, explanation and image URL in global
 * SharedPreferences under the SP_CACHE_* keys, which ExitFragment reads when it builds its view.
 * activityMap holds weak references to recorded activities so finishAllActivity can finish them
 * without keeping them alive.
 */
package com.torritor.sy.sdk.core.fun.exit.popup;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;
import com.torritor.android.util.picture.loader.SyIMG;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.AppExit;
import com.torritor.sy.sdk.core.fun.report.ReportEnum;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.ExitNoticeMessage;
import com.torritor.sy.sdk.core.http.entity.SyExitNoticeReq;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AppExitImpl implements AppExit, AppExitEventCallBack {

    public static final String TAG = "sy-exit";

    private final UtilFactory utilFactory;

    public AppExitImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public void exitApp(Activity activity) {

        // Recording comes first, so finishAllActivity can reach this activity even when the plugin
        // takes over the exit below.
        exitEventRecordActivity(activity);


        // 自定义退出弹出
        if (AppMarket.singleInstance().exitApp(activity, () -> {
            SyGlobalUtils.syUtil().exitApp(activity);
        })) {
            return;
        }

        // The logout page is tried only when all three checks pass: full screen, a network
        // connection, and a LOGOUT_URL that starts with "http". Any other case opens ExitActivity
        // directly.
        if (SyGlobalUtils.config().isFullScreen() && NetworkUtils.isConnected()
                && SyGlobalUtils.syUtil().config().webUrl().get(URLType.LOGOUT_URL).startsWith("http")
        ) {
            // 全屏的取消退出才可有特殊的网页弹出
            String logoutUrl = SyGlobalUtils.syUtil().config().webUrl().get(URLType.LOGOUT_URL);
            LoadConfig loadConfig = new LoadConfig(logoutUrl).setSizeType(LoadConfig.SizeType.NORMAL);
            // ExitActivity is started here only when the page fails to load: the current valid
            // activity is finished first, then ExitActivity is opened from the original activity.
            ThirdApplicationContainerActivity.load(activity, loadConfig, loaded -> {
                if (!loaded) {
                    SyGlobalUtils.syUtil().activity().getCurrentValidActivity().finish();
                    activity.startActivity(new Intent(activity, ExitActivity.class));
                }
            });
        } else {
            activity.startActivity(new Intent(activity, ExitActivity.class));
        }
        // 退出弹出
        SyGlobalUtils.event().gameEvent(activity, ReportEnum.LOGIN_EXIT_SHOW, null);
    }

    @Override
    public void exitAppForResult(Activity activity, ExitCallback callback) {

        exitEventRecordActivity(activity);

        // 自定义退出弹出
        if (AppMarket.singleInstance().exitApp(activity, () -> {
            SyGlobalUtils.syUtil().exitApp(activity);
        })) {
            return;
        }
        // Unlike exitApp, this path never tries the logout page and sends no show event; the
        // outcome reaches the callback as the ExitEvent read from the result Intent.
        ActUtil.startActivityForResult(activity, ExitActivity.class, (resultCode, data) -> {
            ExitEvent exitEvent = ActUtil.getSerializable(ExitEvent.class, data);
            if (exitEvent != null) {
                callback.result(exitEvent);
            } else {
                // 防止出现空指针，都当作未知处理
                callback.result(ExitEvent.NONE);
            }
        });
    }

    /**
     * Starts ExitActivity without recording an activity and without asking the plugin first.
     */
    @Override
    public void eventExitApp() {
        // This starts the activity from the Application context, not from an activity, so it
        // needs a new task.
        Application application = utilFactory.application();
        application.startActivity(new Intent(application, ExitActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 检查退出配置
     */
    @Override
    @SyLifecycle(SyLifeType.onCreate)
    public void checkExitConfig() {
        // 初始化退出界面的缓存
        // 检查登陆状态
        if (utilFactory.config().isLogin()) {
            // The request is only sent when logged in; otherwise earlier cached values stay as
            // they are.
            Integer userId = utilFactory.config().getUserId();
            // 获取退出框配置
            Log.d(TAG, "checkExitConfig: 获取退出框配置");

            SyExitNoticeReq exitNoticeReq = new SyExitNoticeReq()
                    .setAppKey(utilFactory.base().appKey())
                    .setUserId(userId);
            utilFactory.http().sy().exitNotice(exitNoticeReq).enqueue(new EntityCallback<SyResp<ExitNoticeMessage>>() {
                @Override
                public void onResponse(SyResp<ExitNoticeMessage> resp) throws Exception {
                    ExitNoticeMessage noticeMessage = resp.getContent();
                    // The cache is written only when ret equals 1 and content is present; on any
                    // other reply the server message is just logged. A null field passed to
                    // putString removes that key, so ExitFragment reads it back as null.
                    if (1 == resp.getRet() && noticeMessage != null) {
                        SharedPreferences sp = utilFactory.activity().globalSP();
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(SP_CACHE_ACCOUNT, noticeMessage.getExitAccount());
                        editor.putString(SP_CACHE_EXPLAIN, noticeMessage.getExitExplain());
                        editor.putString(SP_CACHE_IMAGE, noticeMessage.getExitImage());
                        editor.apply();
                        // 下载图片进行缓存
                        downloadImage(noticeMessage.getExitImage());
                        Log.d(TAG, "onResponse: " + utilFactory.gson().toJson(noticeMessage));
                    } else {
                        Log.d(TAG, "onResponse: exitNotice " + resp.getMsg());
                    }
                }
            });
        }
    }

    /**
     * These three keys are shared with ExitFragment, which reads the values stored by
     * checkExitConfig.
     */
    public static final String SP_CACHE_ACCOUNT = "sy-sp-exit-cache-account";
    public static final String SP_CACHE_EXPLAIN = "sy-sp-exit-cache-explain";
    public static final String SP_CACHE_IMAGE = "sy-sp-exit-cache-image";

    /**
     * 下载图片
     */
    private void downloadImage(String exitImage) {
        SyIMG.get().downloadCache(exitImage);
    }

    /**
     * Keyed by hashCode, so recording the same activity twice replaces its entry rather than
     * adding one.
     */
    private final Map<Integer, WeakReference<Activity>> activityMap = new HashMap<>();

    @Override
    @SyLifecycle(SyLifeType.initActivity)
    public void exitEventRecordActivity(Activity activity) {
        activityMap.put(activity.hashCode(), new WeakReference<Activity>(activity));
    }

    @Override
    public void exitEventRemoveActivity(Activity activity) {
        // Removal uses the same hashCode key as recording; an activity that was never recorded
        // changes nothing.
        activityMap.remove(activity.hashCode());
    }

    @Override
    public void finishAllActivity() {
        Collection<WeakReference<Activity>> values = activityMap.values();
        // Cleared references are skipped, and entries stay in the map after finishing until
        // exitEventRemoveActivity drops them.
        for (WeakReference<Activity> activityRef : values) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}

package com.torritor.sy.sdk.core.fun.pay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;
import com.torritor.sy.sdk.core.web.third.ThirdWebFragment;

/**
 * Opens a URL in ThirdApplicationContainerActivity and follows that screen: the listener gets the
 * page's web view once it exists (again after the screen is recreated) and is told once when the
 * screen goes away for good, or when it has not opened OPEN_TIMEOUT after the load (the container
 * drops a load that follows another within 1 s).
 */
public class ThirdPageWatch implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onPage(SDKWebView webView);

        void onClose();
    }

    public static final long OPEN_TIMEOUT = 5000;

    private final Application application;
    private final String url;
    private final Listener listener;
    private Activity screen;
    private boolean opened;
    private boolean ended;

    private ThirdPageWatch(Application application, String url, Listener listener) {
        this.application = application;
        this.url = url;
        this.listener = listener;
    }

    public static ThirdPageWatch open(Activity activity, LoadConfig loadConfig, Listener listener) {
        ThirdPageWatch watch = new ThirdPageWatch(activity.getApplication(), loadConfig.getUrl(), listener);
        watch.application.registerActivityLifecycleCallbacks(watch);
        ThirdApplicationContainerActivity.load(activity, loadConfig);
        SyHandler.getUi().postDelayed(() -> {
            if (!watch.opened && !watch.ended) {
                watch.cancel();
                watch.listener.onClose();
            }
        }, OPEN_TIMEOUT);
        return watch;
    }

    /**
     * Closes the screen; the listener's onClose follows.
     */
    public void finishScreen() {
        if (screen != null) {
            screen.finish();
        }
    }

    /**
     * Stops following without telling the listener.
     */
    public void cancel() {
        if (!ended) {
            ended = true;
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (ended || screen != null || !(activity instanceof ThirdApplicationContainerActivity)) {
            return;
        }
        LoadConfig loadConfig = ActUtil.getSerializable(LoadConfig.class, activity.getIntent());
        if (loadConfig == null || !url.equals(loadConfig.getUrl())) {
            return;
        }
        screen = activity;
        opened = true;
        // The container adds its ThirdWebFragment later, once its view is laid out.
        ((ThirdApplicationContainerActivity) activity).getSupportFragmentManager()
                .registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                        if (ended || !(f instanceof ThirdWebFragment)) {
                            return;
                        }
                        View webView = ((ThirdWebFragment) f).getSDKWebView();
                        if (webView instanceof SDKWebView) {
                            listener.onPage((SDKWebView) webView);
                        }
                    }
                }, false);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity != screen) {
            return;
        }
        screen = null;
        // A screen recreated for a configuration change is picked up again in onActivityCreated.
        if (!activity.isChangingConfigurations()) {
            cancel();
            listener.onClose();
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}

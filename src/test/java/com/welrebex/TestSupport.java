package com.welrebex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.torritor.sy.sdk.plugin.propocol.view.GuidanceActivity;
import com.torritor.sy.sdk.core.fun.error.exce.SyErrorImpl;
import com.welrebex.Src.GameActivity;
import com.welrebex.Src.Sdk.SdkMgr;
import com.wx.fx.core.WXinSDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests and the start command: the stand-in server, the started game, the game's
 * side of the engine, and waiting for work that crosses threads.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in server on the port the proxy setting names (once per JVM). */
    public static void startServer() {
        StandInServer.start(Integer.getInteger("standin.port", 18080));
    }

    /** Runs the main looper until condition holds; fails after the given seconds. */
    public static void waitFor(String what, int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 10, condition);
    }

    /** Lets queued main-thread work and short timers run for the given milliseconds. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The device is on Wi-Fi, so a pending update downloads without asking. */
    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The user agreed to the privacy consent before: the store the consent screen writes. */
    public static void consentStored() {
        RuntimeEnvironment.getApplication().getSharedPreferences("AgreementResult-key-name", Context.MODE_PRIVATE)
                .edit().putBoolean("userAgreementResult", true).commit();
    }

    /**
     * Starts GameActivity as a new app process: the SDK singletons begin empty (each test has its
     * own Application). Does not wait.
     */
    public static ActivityController<GameActivity> startGame() {
        return newGame().setup();
    }

    /**
     * Stands for the platform's crash handler, which the SDK's handler calls after its report and
     * which on a device ends the process: here it ends only the calling thread, so the SDK's exit
     * after it never ends the test JVM.
     */
    private static final Thread.UncaughtExceptionHandler PLATFORM = (thread, e) -> {
        Thread.currentThread().setUncaughtExceptionHandler((t, ended) -> { });
        throw new IllegalStateException("process ended", e);
    };

    /** GameActivity of a new app process, not created yet. */
    public static ActivityController<GameActivity> newGame() {
        startServer();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == null || current.getClass().getName().startsWith(SyErrorImpl.class.getName())) {
            Thread.setDefaultUncaughtExceptionHandler(PLATFORM);
        }
        ReflectionHelpers.setStaticField(SdkMgr.class, "inst", null);
        ReflectionHelpers.setStaticField(WXinSDK.class, "instance", null);
        return Robolectric.buildActivity(GameActivity.class);
    }

    public static void waitForEngine(GameActivity game) {
        waitFor("engine start", 20, () -> engine(game) != null && engine(game).getUrl() != null);
    }

    /**
     * Launches the game as a player does who agreed to the privacy consent before, on Wi-Fi, and
     * waits until the engine runs the game.
     */
    public static ActivityController<GameActivity> launchGame() {
        consentStored();
        wifi();
        ActivityController<GameActivity> controller = startGame();
        waitForEngine(controller.get());
        return controller;
    }

    /** Taps 同意 on the consent screen the game opened, and hands its result back to the game. */
    public static void agreeOnConsentScreen(GameActivity game) {
        ActivityController<GuidanceActivity> screen = openStarted(game, GuidanceActivity.class);
        screen.get().findViewById(com.yw.lib.view.propocol.R.id.btn_agree).performClick();
        deliverResult(game, screen);
    }

    public static EgretNativeAndroid engine(GameActivity activity) {
        return ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    /** Plays the game's JS calling the native interface name, and lets it run. */
    public static void playGame(GameActivity activity, String name, String message) {
        if (!engine(activity).callFromGame(name, message)) {
            fail("no native interface " + name);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the native side to send name to the game, and gives the newest such message. */
    public static String waitForGameCall(GameActivity activity, String name) {
        String[] found = new String[1];
        waitFor("game call " + name, () -> {
            for (EgretNativeAndroid.ExternalCall call : engine(activity).getExternalCalls()) {
                if (call.name.equals(name)) {
                    found[0] = call.message;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** How many times the native side sent name to the game. */
    public static int gameCalls(GameActivity activity, String name) {
        int count = 0;
        for (EgretNativeAndroid.ExternalCall call : engine(activity).getExternalCalls()) {
            if (call.name.equals(name)) {
                count++;
            }
        }
        return count;
    }

    /** Starts, as the system would, the activity that from asked for last. */
    public static <T extends Activity> ActivityController<T> openStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        waitFor("start of " + type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Does what the SDK's login page does for a user: logs in at the SDK server (the stand-in) and
     * gives the page's answer, the login JSON; null when the server refuses.
     */
    public static String pageLogin(String userName, String password) throws Exception {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("http://" + StandInServer.API_HOST + "/sdk/login")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"),
                        new org.json.JSONObject().put("user_name", userName).put("password", password).toString()))
                .build();
        try (okhttp3.Response response = client.newCall(request).execute()) {
            org.json.JSONObject body = new org.json.JSONObject(response.body().string());
            return body.optInt("ret") == 1 ? body.getJSONObject("content").toString() : null;
        }
    }

    /**
     * The data of the last call named handlerName that waits in the queue of the SDK page shown in
     * activity, which has not loaded yet; null if none.
     */
    public static String queued(Activity activity, String handlerName) {
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager();
        waitFor("SDK page", () -> !fragments.getFragments().isEmpty());
        String data = null;
        com.torritor.sy.sdk.core.web.WebFragment page = (com.torritor.sy.sdk.core.web.WebFragment) fragments.getFragments().get(0);
        for (com.torritor.lib.jsbridge.proxy.CallHandlerBean call : ((com.torritor.lib.jsbridge.SyWebView) page.getSDKWebView()).callHandlerQueue) {
            if (call.getHandlerName().equals(handlerName)) {
                data = call.getData();
            }
        }
        return data;
    }

    /** The SDK page's web view (the bridge) of the WebFragment shown in activity. */
    public static com.torritor.sy.sdk.core.web.SDKWebView pageOf(Activity activity) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.torritor.sy.sdk.core.web.WebFragment) {
                com.torritor.sy.sdk.core.web.SDKWebView view = (com.torritor.sy.sdk.core.web.SDKWebView) ((com.torritor.sy.sdk.core.web.WebFragment) f).getSDKWebView();
                if (view != null) {
                    // The page has loaded: calls queued for it are sent.
                    shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
                    return view;
                }
            }
        }
        fail("no SDK page in " + activity);
        return null;
    }

    /**
     * Plays SDK_LOGIN and the login page for the user, returns the login screen after it closed
     * and handed its result back. The game then runs the second validation.
     */
    public static ActivityController<com.torritor.sy.sdk.core.web.login.LoginRegisterActivity> login(GameActivity game, String userName, String password) throws Exception {
        playGame(game, "SDK_LOGIN", "");
        ActivityController<com.torritor.sy.sdk.core.web.login.LoginRegisterActivity> screen =
                openStarted(game, com.torritor.sy.sdk.core.web.login.LoginRegisterActivity.class);
        String loginJson = pageLogin(userName, password);
        assertNotNull("the server refused " + userName, loginJson);
        pageOf(screen.get()).handlePageMessage("registLoginVerifySuccessFunction", loginJson, null);
        waitFor("login screen closes", () -> screen.get().isFinishing());
        deliverResult(game, screen);
        return screen;
    }

    /** Launches the game, plays SDK_INIT, and logs the user in until the game has OC_CallBack_Logined. */
    public static GameActivity launchLoggedIn(String userName, String password) throws Exception {
        GameActivity game = launchGame().get();
        playGame(game, "SDK_INIT", "");
        waitForGameCall(game, "OC_CallBack_Inited");
        login(game, userName, password);
        waitForGameCall(game, "OC_CallBack_Logined");
        return game;
    }

    /** Hands the result of a finished activity back to the one that started it. */
    public static void deliverResult(Activity from, ActivityController<? extends Activity> started) {
        Activity activity = started.get();
        Intent result = shadowOf(activity).getResultIntent();
        shadowOf(from).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), result);
        started.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

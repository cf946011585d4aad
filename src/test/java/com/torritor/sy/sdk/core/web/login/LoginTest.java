/*
 * Exercises the login flow end to end. The game's SDK_LOGIN opens LoginRegisterActivity, whose
 * LoginFragment hosts an SDKWebView, and the tests play the page's side by calling
 * handlePageMessage directly. initedGame, openLogin and pageSends chain in that order: the SDK
 * must answer OC_CallBack_Inited first, and pageSends waits for the screen to finish before
 * handing its result to the game. loadedUrl, unloadedPage and lastSent read the shadow web view's
 * last loaded URL, which holds either the page address or the latest JavaScript bridge call. Some
 * tests change shared state, such as the StandInServer login type, manifest meta-data or system
 * properties, before acting.
 */
package com.torritor.sy.sdk.core.web.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebSettings;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.fun.auth.LoginAuthImpl;
import com.torritor.sy.sdk.core.fun.auth.LoginType;
import com.torritor.sy.sdk.core.utils.AndroidInfoUtil;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;
import com.welrebex.Src.GameActivity;
import com.welrebex.TestSupport;
import com.wx.fx.core.WXinSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Returns the live manifest meta-data bundle of the test app, so a putString on it changes
     * what the SDK reads afterwards.
     */
    private static Bundle metaData() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
    }

    /**
     * Launches the game and waits for the SDK's answer to SDK_INIT, which every later login step
     * relies on.
     */
    private static GameActivity initedGame() {
        GameActivity game = TestSupport.launchGame().get();
        TestSupport.playGame(game, "SDK_INIT", "");
        TestSupport.waitForGameCall(game, "OC_CallBack_Inited");
        return game;
    }

    private static ActivityController<LoginRegisterActivity> openLogin(GameActivity game) {
        TestSupport.playGame(game, "SDK_LOGIN", "");
        return TestSupport.openStarted(game, LoginRegisterActivity.class);
    }

    /** The login page sends loginJson; the screen closes and hands its result to the game. */
    private static void pageSends(GameActivity game, ActivityController<LoginRegisterActivity> screen, String loginJson) {
        // Invokes the bridge handler the page calls on a verified login, with loginJson as its
        // data.
        TestSupport.pageOf(screen.get()).handlePageMessage("registLoginVerifySuccessFunction", loginJson, null);
        TestSupport.waitFor("login screen closes", () -> screen.get().isFinishing());
        // Passes the finished screen's result back to the game, after which the game callback the
        // callers wait for can fire.
        TestSupport.deliverResult(game, screen);
    }

    /** The URL the login screen's page loaded (before the bridge sends the page anything). */
    private static String loadedUrl(LoginRegisterActivity screen) {
        // The web view exists only once the fragment is attached, so wait for the fragment list to
        // fill.
        TestSupport.waitFor("login page", () -> !screen.getSupportFragmentManager().getFragments().isEmpty());
        LoginFragment fragment = (LoginFragment) screen.getSupportFragmentManager().getFragments().get(0);
        return shadowOf((SDKWebView) fragment.getSDKWebView()).getLastLoadedUrl();
    }

    /** The page's web view, before the page has loaded. */
    private static SDKWebView unloadedPage(LoginRegisterActivity screen) {
        // Called only for its wait; its URL is not needed.
        loadedUrl(screen);
        return (SDKWebView) ((LoginFragment) screen.getSupportFragmentManager().getFragments().get(0)).getSDKWebView();
    }

    /** The last bridge message the page was sent: {handlerName, data, callbackId}. */
    private static JSONObject lastSent(SDKWebView page) throws JSONException {
        String js = shadowOf(page).getLastLoadedUrl();
        // Cuts out the argument of the last _handleMessageFromNative( call: 25 is the length of
        // that prefix, and the text runs to the last ')'.
        String message = js.substring(js.lastIndexOf("_handleMessageFromNative(") + 25, js.lastIndexOf(')'));
        // The argument is a quoted JSON string literal; wrapping it in brackets lets JSONArray
        // unquote it, and getString(0) gives the message object's text.
        return new JSONObject(new JSONArray("[" + message + "]").getString(0));
    }

    @Test
    public void twoUsersInTurnReachTheGame() throws Exception {
        GameActivity game = initedGame();
        JSONObject alice = new JSONObject(TestSupport.pageLogin("alice", "pw1"));
        // First user logs in through the page.
        pageSends(game, openLogin(game), alice.toString());
        JSONObject data = new JSONObject(TestSupport.waitForGameCall(game, "OC_CallBack_Logined")).getJSONObject("data");
        assertEquals(alice.getString("user_id"), data.getString("uid"));
        assertEquals("alice", data.getString("uname"));
        assertEquals("alice", data.getString("nickName"));

        // Logging out must tell the game to restart and clear the SDK's login state before a
        // second login.
        WXinSDK.getInstance().logout(game);
        TestSupport.waitForGameCall(game, "OC_CallBack_REGAME");
        assertFalse(SyGlobalUtils.config().isLogin());

        JSONObject bob = new JSONObject(TestSupport.pageLogin("bob", "pw2"));
        pageSends(game, openLogin(game), bob.toString());
        // waitForGameCall returns the latest call, so first wait for the second
        // OC_CallBack_Logined; otherwise the first user's data could be read.
        TestSupport.waitFor("bob", () -> TestSupport.gameCalls(game, "OC_CallBack_Logined") == 2);
        data = new JSONObject(TestSupport.waitForGameCall(game, "OC_CallBack_Logined")).getJSONObject("data");
        assertEquals(bob.getString("user_id"), data.getString("uid"));
        assertEquals("bob", data.getString("uname"));
    }

    @Test
    public void silentModeLoadsTheSilentPageAndGreetsTheUser() throws Exception {
        // Makes StandInServer serve the silent login type; the finally block resets it because
        // that setting is static and would leak into other tests.
        StandInServer.setLoginType(LoginType.SILENT_LOGIN.getIndex());
        try {
            GameActivity game = initedGame();
            // The SDK records silent mode in shared preferences after init; opening login before
            // that flag is set would race the page choice.
            TestSupport.waitFor("silent mode", () -> RuntimeEnvironment.getApplication()
                    .getSharedPreferences(LoginAuthImpl.SILENT_LOGIN_CACHE_KEY, 0).getBoolean(LoginAuthImpl.IS_SILENT_LOGIN_KEY, false));
            ActivityController<LoginRegisterActivity> screen = openLogin(game);
            assertEquals("http://h5.provider.example/h5/silent-login", loadedUrl(screen.get()));
            // is_silent_login true is what makes the SDK show the greeting popup checked next.
            pageSends(game, screen, new JSONObject(TestSupport.pageLogin("dave", "pw4")).put("is_silent_login", true).toString());
            PopupWindow greeting = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(greeting.isShowing());
            assertEquals("用户（dave），欢迎进入游戏。",
                    ((TextView) greeting.getContentView().findViewById(R.id.sy_txt_silent_login_tip)).getText().toString());
            assertTrue(TestSupport.waitForGameCall(game, "OC_CallBack_Logined").contains("dave"));
        } finally {
            StandInServer.setLoginType(null);
        }
    }

    @Test
    public void sessionTheServerDidNotIssueIsRefused() throws Exception {
        GameActivity game = initedGame();
        // A session_id the server never issued, so the SDK's second check fails.
        JSONObject forged = new JSONObject(TestSupport.pageLogin("carol", "pw3")).put("session_id", "not-issued");
        pageSends(game, openLogin(game), forged.toString());
        TestSupport.waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("二次验证：authorize_code 无效", ShadowToast.getTextOfLatestToast());
        // WXinSDK.logout ran: the SDK session is gone and the game is told to start over.
        TestSupport.waitForGameCall(game, "OC_CallBack_REGAME");
        assertFalse(SyGlobalUtils.config().isLogin());
        // The refused login never reaches the game as OC_CallBack_Logined.
        assertEquals(0, TestSupport.gameCalls(game, "OC_CallBack_Logined"));
    }

    @Test
    public void backOnTheLoginScreenCancels() {
        GameActivity game = initedGame();
        ActivityController<LoginRegisterActivity> screen = openLogin(game);
        TestSupport.pageOf(screen.get());
        // Back cancels the login; the game then receives an empty string as its login result.
        screen.get().onBackPressed();
        TestSupport.waitFor("login screen closes", () -> screen.get().isFinishing());
        TestSupport.deliverResult(game, screen);
        assertEquals("", TestSupport.waitForGameCall(game, "OC_CallBack_Logined"));
    }

    @Test
    public void noNetworkGivesTheGameAnEmptyLogin() {
        GameActivity game = initedGame();
        // Turns the SDK's network check on, and a null active network means offline.
        metaData().putString("sy_check_net_switch", "true");
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        TestSupport.playGame(game, "SDK_LOGIN", "");
        assertEquals("", TestSupport.waitForGameCall(game, "OC_CallBack_Logined"));
        // No login screen was started: the empty answer came without one.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void appMarketSignsInThroughTapTap() throws Exception {
        // Set before init so the client id is present when the SDK starts.
        metaData().putString("SY_AM_TAP_TAP_CLIENT_ID", "tap-client-1");
        GameActivity game = initedGame();
        // The login URL is replaced by the one the server serves, which carries appkey; wait for
        // that before comparing.
        TestSupport.waitFor("served login url", () -> SyGlobalUtils.config().webUrl().get(URLType.LOGIN).contains("appkey="));
        String loginUrl = "http://h5.provider.example/h5/login;appkey=10086?thirdPlatform=taptap";
        assertEquals(loginUrl, SyGlobalUtils.config().webUrl().get(URLType.LOGIN));

        LoginRegisterActivity screen = openLogin(game).get();
        assertEquals(loginUrl, loadedUrl(screen));
        SDKWebView page = TestSupport.pageOf(screen);

        StandInServer.clearReceived();
        // Asks for the third-platform login; one request must reach /third-service/thirdlogin/45
        // and a thirdPartyLogins bridge call must follow.
        page.handlePageMessage("registThirdPlatformLogin", "", null);
        TestSupport.waitFor("thirdPartyLogins", () -> shadowOf(page).getLastLoadedUrl().contains("thirdPartyLogins"));
        assertEquals(1, StandInServer.received(StandInServer.API_HOST, "/third-service/thirdlogin/45").size());
        // The bridge message's data field is itself JSON text, so it is parsed again.
        JSONObject msg = new JSONObject(lastSent(page).getString("data"));
        assertEquals("taptap", msg.getString("thirdPlatform"));
        assertFalse(msg.getString("openid").isEmpty());
    }

    /**
     * Until it loads, the login page keeps its calls, the init with the game's version among them,
     * for itself: another page that loads first is sent none of them. It loads no insecure content.
     */
    @Test
    public void theLoginPageKeepsItsInitForItselfAndLoadsNoInsecureContent() throws Exception {
        GameActivity game = initedGame();
        LoginRegisterActivity screen = openLogin(game).get();
        // Taken before the page loads, so its bridge calls are still queued.
        SDKWebView login = unloadedPage(screen);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, login.getSettings().getMixedContentMode());
        assertEquals(game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionName,
                new JSONObject(TestSupport.queued(screen, "registJSInitial")).getString("game_version"));

        SDKWebView other = new SDKWebView(game);
        // A different view reaching full progress must load nothing, which means none of the login
        // page's queued calls went to it.
        shadowOf(other).getWebChromeClient().onProgressChanged(other, 100);
        assertNull(shadowOf(other).getLastLoadedUrl());
        TestSupport.pageOf(screen);
        // Once the login page has loaded, its queue has been sent and emptied.
        assertTrue(login.callHandlerQueue.isEmpty());
    }

    /** On a cloud device a box login takes the code from the device's file; the next finds it used. */
    @Test
    public void aCloudDeviceBoxLoginAnswersThePageAgainAfterItsCodeWasUsed() throws Exception {
        GameActivity game = initedGame();
        SDKWebView page = TestSupport.pageOf(openLogin(game).get());
        // The property value marks the device as a cloud device for AndroidInfoUtil.
        ShadowSystemProperties.override("persist.sys.env.key", "cloud");
        // The code file sits in the parent of the external Downloads directory, i.e. the app's
        // external files root.
        File file = new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getParent(), AndroidInfoUtil.CLOUD_JSON_FILE_NAME);
        FileIOUtils.writeFileFromString(file, "{\"authorizationCode\":\"box-code-1\"}");
        page.handlePageMessage("thirdClientLogin", "bt", null);
        // First box login answers the page with the code read from the file.
        assertEquals("box-code-1", new JSONObject(lastSent(page).getString("data")).getString("code"));
        page.handlePageMessage("thirdClientLogin", "bt", null);
        JSONObject again = lastSent(page);
        assertEquals("thirdClientCode", again.getString("handlerName"));
        // The second one still answers thirdClientCode, but with an empty code because the file's
        // code was used.
        assertEquals("", new JSONObject(again.getString("data")).getString("code"));
    }

    /** A VIP link the user has not seen opens once the login screen has closed, and counts as seen. */
    @Test
    public void anUnseenVipLinkOpensAfterTheLoginScreenClosed() throws Exception {
        GameActivity game = initedGame();
        JSONObject login = new JSONObject(TestSupport.pageLogin("erin", "pw5"));
        // Without an update gift URL, the only page opened after login is the VIP link.
        login.remove("update_gift_url");
        String vip = "http://h5.provider.example/h5/vip";
        pageSends(game, openLogin(game), login.put("vip_link", vip).toString());
        // The VIP page opens on delayed work; two seconds of looper time lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ThirdApplicationContainerActivity page = TestSupport.openStarted(game, ThirdApplicationContainerActivity.class).get();
        assertEquals(vip, ActUtil.getSerializable(LoadConfig.class, page.getIntent()).getUrl());
        // The seen flag is keyed by user id in LoginFragment.LOGIN_CACHE preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(LoginFragment.LOGIN_CACHE, 0)
                .getBoolean("vip_link_look_" + login.getString("user_id"), false));
    }
}

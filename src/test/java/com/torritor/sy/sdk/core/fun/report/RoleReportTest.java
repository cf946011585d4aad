/*
 * Sends role reports from the game through the SDK under Robolectric and checks which requests
 * reach StandInServer. Each test launches GameActivity via TestSupport and plays SDK_REPORT
 * messages built by role. Results are then read by polling StandInServer's received log through
 * arrived, or by summing every PATHS entry through reportsArrived. The first test covers reports
 * before login, the fields of each type after login, and the pages the reports open, read through
 * pageOpened. The second test reads the Robolectric log for DataReportImpl.TAG. The received log
 * is shared static state, so each clearReceived call marks where counting starts.
 */
package com.torritor.sy.sdk.core.fun.report;

import android.content.Intent;
import android.os.Looper;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;
import com.welrebex.Src.GameActivity;
import com.welrebex.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SDK_REPORT from the game: GameActivity → WXinSdk.report → WXinSDK.submitRoleInfo →
 * DataReportImpl.reportedData → the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {
    /** Where report types 1..5 go. */
    private static final String[] PATHS = {"/log/server-page", "/log/role-create-page", "/log/role-create",
            "/log/enter-game", "/sdk/report/role"};
    /** 2024-06-01 12:00 UTC, in seconds, as the game sends it. */
    private static final int OPEN = 1717243200;

    /**
     * Builds the SDK_REPORT payload: type picks the endpoint (type 1 maps to PATHS[0]), the
     * creation and level-up times are OPEN plus 60 and 120 seconds, and the level goes as the
     * string "12".
     */
    private static String role(int type) throws Exception {
        return new JSONObject().put("Type", type).put("serverId", "s7").put("serverName", "七区")
                .put("roleId", "r7").put("roleName", "阿七").put("roleLevel", "12")
                .put("serverOpenTime", OPEN).put("roleCreateTime", OPEN + 60).put("roleLevelUpTime", OPEN + 120)
                .toString();
    }

    private static StandInServer.Received arrived(String path) {
        // Blocks until at least one request for path has arrived, then returns the oldest, so a
        // caller wanting a fresh request must clear the log first.
        TestSupport.waitFor(path, () -> !StandInServer.received(StandInServer.API_HOST, path).isEmpty());
        return StandInServer.received(StandInServer.API_HOST, path).get(0);
    }

    private static int reportsArrived() {
        // A fixed wait rather than a poll, because callers expect zero and there is nothing to
        // wait for; the sum covers all five report paths.
        TestSupport.settle(1500);
        int n = 0;
        for (String path : PATHS) {
            n += StandInServer.received(StandInServer.API_HOST, path).size();
        }
        return n;
    }

    /** The page the game opens next, in the SDK's page container; the app's delayed work runs meanwhile. */
    private static String pageOpened(GameActivity game) {
        TestSupport.waitFor("a page opens", () -> {
            // Advances the main looper 200 ms per poll so delayed work posted to the main thread
            // can run and start the page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(game).peekNextStartedActivity() != null;
        });
        // getNextStartedActivity consumes the intent, so the next call to this helper sees the
        // following page, not this one.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ThirdApplicationContainerActivity.class.getName(), intent.getComponent().getClassName());
        return ActUtil.getSerializable(LoadConfig.class, intent).getUrl();
    }

    @Test
    public void reportsOfTypes1To5ReachTheStandInWhenLoggedIn() throws Exception {
        GameActivity game = TestSupport.launchGame().get();
        TestSupport.playGame(game, "SDK_INIT", "");
        TestSupport.waitForGameCall(game, "OC_CallBack_Inited");
        // Drops the init traffic so only report requests are counted below.
        StandInServer.clearReceived();
        for (int type = 1; type <= 5; type++) {
            TestSupport.playGame(game, "SDK_REPORT", role(type));
        }
        // Without a logged-in user none of the five types yields a request, even after the 1500 ms
        // wait.
        assertEquals("reports before login", 0, reportsArrived());

        TestSupport.login(game, "role7", "pw7");
        TestSupport.waitForGameCall(game, "OC_CallBack_Logined");
        // The login opens the update gift page; the page container takes no other within a second.
        TestSupport.waitFor("gift page", () -> shadowOf(game).getNextStartedActivity() != null);
        TestSupport.settle(1100);
        // Discards the gift-page intent so pageOpened later sees only pages opened by the reports.
        shadowOf(game).clearNextStartedActivities();
        String userId = String.valueOf(SyGlobalUtils.config().getUserId());
        for (int type = 1; type <= 5; type++) {
            if (type == 5) {
                // The page container drops a second page opened within a second of the first.
                TestSupport.settle(1100);
            }
            TestSupport.playGame(game, "SDK_REPORT", role(type));
            // type - 1 maps types 1..5 onto PATHS, e.g. type 3 expects /log/role-create.
            StandInServer.Received r = arrived(PATHS[type - 1]);
            assertEquals(r.toString(), userId, r.param("user_id"));
            assertEquals(r.toString(), "r7", r.param("role_id"));
            assertEquals(r.toString(), "阿七", r.param("role_name"));
            // Only the type-5 endpoint names the level role_level; types 1 to 4 send it as level.
            assertEquals(r.toString(), "12", r.param(type == 5 ? "role_level" : "level"));
            if (type == 4) {
                assertEquals("s7", r.param("server_id"));
                // serverCreatedTime arrives in seconds; times 1000 it is milliseconds for
                // SimpleDateFormat, which must give the day of OPEN.
                assertEquals("2024-06-01", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        .format(Long.parseLong(r.param("serverCreatedTime")) * 1000L));
                // The activity centre: the served activity's flash page, and its float icon.
                assertEquals("2024-06-01", arrived("/sdk/activity/show").param("server_created_at"));
                String flash = SyGlobalUtils.config().webUrl().get(URLType.ACTIVE_LINK_FLASH);
                assertTrue(flash, flash.contains("/h5/active/flash"));
                // The flash page is the first page opened after the gift page was cleared.
                assertEquals(flash, pageOpened(game));
                assertTrue(SyGlobalUtils.event().getActiveFloatConfig().isChangeIcon());
            }
        }
        // Level 12 passes the served level-up rule (from level 10): the corp-WeChat page opens.
        String corpWeChat = SyGlobalUtils.config().webUrl().get(URLType.ACTIVE_LINK_CORP_WECHAT);
        assertTrue(corpWeChat, corpWeChat.contains("/h5/active/corp-wechat"));
        assertEquals(corpWeChat, pageOpened(game));

        StandInServer.clearReceived();
        TestSupport.playGame(game, "SDK_REPORT", role(6));
        // Type 6 lies outside 1..5, so no path in PATHS receives anything.
        assertEquals("reports of type 6", 0, reportsArrived());
    }

    @Test
    public void theReportLogLeavesOutTheAccessToken() throws Exception {
        GameActivity game = TestSupport.launchLoggedIn("role8", "pw8");
        String token = SyGlobalUtils.config().getUserInfo().getAccessToken();
        // A non-empty token keeps the contains check below from passing trivially.
        assertFalse(token.isEmpty());
        TestSupport.playGame(game, "SDK_REPORT", role(1));
        arrived(PATHS[0]);
        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DataReportImpl.TAG)) {
            if (item.msg.startsWith("上报: SELECT_SERVER_PAGE")) {
                logged++;
                assertFalse(item.msg, item.msg.contains(token));
            }
        }
        // Exactly one matching log line, so the token check above actually ran once.
        assertEquals(1, logged);
    }
}

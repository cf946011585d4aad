/*
 * Robolectric tests of what follows a login in the game: the age notice leaving the game's content
 * view, the voucher fetched for the logged-in user and handed to the gift page, and a second login
 * on the restart screen after a logout. Each test drives the game through TestSupport and then
 * checks two things: the requests StandInServer recorded and the activities the game started.
 * SDK_INIT has to reach OC_CallBack_Inited before the age notice is looked for or a login is made.
 */
package com.torritor.sy.sdk.core.fun;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.web.login.LoginRegisterActivity;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;
import com.welrebex.Src.GameActivity;
import com.welrebex.TestSupport;
import com.wx.fx.core.WXinSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AfterLoginModulesTest {

    /**
     * Looks only at the direct children of the content frame for a TextView whose text is exactly
     * the age-notice text, so a notice nested deeper is not found. Returning null when none
     * matches lets the same helper wait for the notice to appear (!= null) and to close (== null).
     */
    private static View ageNotice(GameActivity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "适龄提示".contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void loginClosesTheAgeNoticeAndOpensTheGiftPageWhichGetsTheUsersVoucher() throws Exception {
        GameActivity game = TestSupport.launchGame().get();
        TestSupport.playGame(game, "SDK_INIT", "");
        TestSupport.waitForGameCall(game, "OC_CallBack_Inited");
        // The notice is only waited for after the init callback, since the login below must find
        // it up to check that the login closes it.
        TestSupport.waitFor("age notice", () -> ageNotice(game) != null);

        TestSupport.login(game, "gift-voucher", "pw");
        TestSupport.waitForGameCall(game, "OC_CallBack_Logined");
        TestSupport.waitFor("age notice closes", () -> ageNotice(game) == null);
        // The voucher comes from the login's voucher address, for this user.
        TestSupport.waitFor("voucher", () -> !SyGlobalUtils.event().getVoucherContent().isEmpty());
        // More than one voucher request may be recorded, so the newest one is the request checked
        // against this login's user id and access token.
        List<StandInServer.Received> asked = StandInServer.received(StandInServer.API_HOST, "/sdk/voucher");
        StandInServer.Received voucher = asked.get(asked.size() - 1);
        assertEquals(String.valueOf(SyGlobalUtils.config().getUserId()), voucher.param("user_id"));
        assertEquals(SyGlobalUtils.config().getUserInfo().getAccessToken(), voucher.param("access_token"));
        assertTrue(SyGlobalUtils.event().getVoucherContent(), SyGlobalUtils.event().getVoucherContent().contains("gift-voucher 的新人代金券"));

        // The gift page the login named opens; it is sent the kept voucher before it loads.
        ThirdApplicationContainerActivity page = TestSupport.openStarted(game, ThirdApplicationContainerActivity.class).get();
        assertEquals("http://" + StandInServer.H5_HOST + "/h5/update-gift?user_id=" + SyGlobalUtils.config().getUserId(),
                ActUtil.getSerializable(LoadConfig.class, page.getIntent()).getUrl());
        // The voucher content kept by the SDK must equal what was queued for the page under
        // transferVoucherData, showing the page was given it.
        assertEquals(SyGlobalUtils.event().getVoucherContent(), TestSupport.queued(page, "transferVoucherData"));
    }

    @Test
    public void aLoginOnTheRestartScreenAfterALogoutKeepsTheUser() throws Exception {
        GameActivity game = TestSupport.launchLoggedIn("restart-user", "pw");
        // The login opens the update gift page; it is not looked at here.
        TestSupport.waitFor("gift page", () -> shadowOf(game).getNextStartedActivity() != null);
        shadowOf(game).clearNextStartedActivities();

        WXinSDK.getInstance().logout(true);
        TestSupport.waitForGameCall(game, "OC_CallBack_REGAME");
        ActivityController<LoginRegisterActivity> screen = TestSupport.openStarted(game, LoginRegisterActivity.class);
        // Sends the message the login page sends on success, with the same user's credentials, as
        // if the player logged in again on the restart screen.
        TestSupport.pageOf(screen.get()).handlePageMessage("registLoginVerifySuccessFunction",
                TestSupport.pageLogin("restart-user", "pw"), null);
        TestSupport.waitFor("login screen closes", () -> screen.get().isFinishing());
        TestSupport.deliverResult(game, screen);
        // The count of 2 covers the first login made by launchLoggedIn plus the one just delivered
        // back to the game.
        TestSupport.waitFor("second login", () -> TestSupport.gameCalls(game, "OC_CallBack_Logined") == 2);
        assertTrue(SyGlobalUtils.config().isLogin());
    }
}

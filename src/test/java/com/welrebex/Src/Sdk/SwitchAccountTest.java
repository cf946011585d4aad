/*
 * Drives two SDK flows from the game's side on a freshly launched, logged-in game: the
 * switch-account popup and the back-to-login call. The switchAccount helper plays SWITCH_ACCOUNT,
 * finds the popup by its "show" tag, taps one of its buttons and checks that the popup closed. The
 * tests then check the SDK's login state, how many times OC_CallBack_REGAME reached the game, and
 * the float ball and role message.
 */
package com.welrebex.Src.Sdk;

import android.app.DialogFragment;
import android.view.View;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.fun.floatball.view.ActionFloatView;
import com.welrebex.Src.GameActivity;
import com.welrebex.TestSupport;
import com.wx.fx.core.WXinSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    /** Plays SWITCH_ACCOUNT and taps the popup's button. */
    private static void switchAccount(GameActivity game, int button) {
        TestSupport.playGame(game, "SWITCH_ACCOUNT", "");
        // Fragment commits run later on the main thread, so the popup is only findable by its tag
        // once pending transactions have run.
        game.getFragmentManager().executePendingTransactions();
        DialogFragment popup = (DialogFragment) game.getFragmentManager().findFragmentByTag("show");
        popup.getDialog().findViewById(button).performClick();
        // The dismissal is posted, so queued work runs before isAdded is checked.
        TestSupport.settle(100);
        assertFalse(popup.isAdded());
    }

    @Test
    public void switchLogsOutOnceAndTheGameRestarts() throws Exception {
        GameActivity game = TestSupport.launchLoggedIn("switch_user", "pw1");

        // Continue keeps the login, and the game is not asked to restart.
        switchAccount(game, R.id.sy_start_switch_btn_continue);
        assertTrue(SyGlobalUtils.config().isLogin());
        assertEquals(0, TestSupport.gameCalls(game, "OC_CallBack_REGAME"));

        switchAccount(game, R.id.sy_start_switch_btn_switch);
        TestSupport.waitForGameCall(game, "OC_CallBack_REGAME");
        assertFalse(SyGlobalUtils.config().isLogin());

        // A second logout (as a failed second validation makes) finds nobody logged in.
        WXinSDK.getInstance().logout(game);
        // Lets the toast the logout posts reach the shadow before it is read.
        TestSupport.settle(100);
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
        // The count stays at 1: a logout with nobody logged in sends no further restart.
        assertEquals(1, TestSupport.gameCalls(game, "OC_CallBack_REGAME"));
    }

    @Test
    public void backToLoginDropsTheFloatBallAndTheRole() throws Exception {
        GameActivity game = TestSupport.launchLoggedIn("back_user", "pw1");
        TestSupport.playGame(game, "SDK_REPORT", "{\"Type\":4,\"serverId\":\"s1\",\"serverName\":\"一服\",\"roleId\":\"r1\","
                + "\"roleName\":\"勇者\",\"roleLevel\":\"3\",\"serverOpenTime\":1700000000,\"roleCreateTime\":1700000100,\"roleLevelUpTime\":1700000200}");
        // The role report makes the float ball show, but only after posted work, so the test waits
        // for it to be attached.
        TestSupport.waitFor("float ball", () -> ActionFloatView.Single.INSTANCE.getFloatView() != null
                && ActionFloatView.Single.INSTANCE.getFloatView().getParent() != null);
        assertNotNull(SyGlobalUtils.event().getRoleMessage());

        TestSupport.playGame(game, "BACK_TO_LOGIN", "");
        // playGame already idled the main looper, so the effects can be checked without waiting.
        assertNull(ActionFloatView.Single.INSTANCE.getFloatView().getParent());
        assertNull(SyGlobalUtils.event().getRoleMessage());
    }
}

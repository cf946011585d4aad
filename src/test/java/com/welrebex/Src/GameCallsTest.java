/*
 * Checks three game messages handled by GameActivity: REGAME tears down and restarts the engine,
 * SDK_LOGIN answers empty when StandInServer is stopped, and SDK_STRINGCOPY fills the clipboard.
 * The activity's private frameLayout and splashView fields are read by reflection.
 */
package com.welrebex.Src;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.FrameLayout;

import com.torritor.sy.sdk.core.web.login.LoginRegisterActivity;
import com.welrebex.TestSupport;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    @Test
    public void regameClearsTheFrameShowsTheSplashAndRestartsTheEngine() {
        GameActivity game = TestSupport.launchGame().get();
        EgretNativeAndroid first = TestSupport.engine(game);
        // Removes the splash first, so a splash seen after REGAME can only come from REGAME.
        TestSupport.playGame(game, "LOAD_COMPLETE", "");
        FrameLayout frame = ReflectionHelpers.getField(game, "frameLayout");

        // Clears the log so an exitGame entry can only come from REGAME.
        ShadowLog.clear();
        TestSupport.playGame(game, "REGAME", "");
        assertTrue(ShadowLog.getLogsForTag(EgretNativeAndroid.TAG).stream().anyMatch(l -> l.msg.equals("exitGame")));
        // The old engine's root is detached from the frame.
        assertNull(first.getRootFrameLayout().getParent());
        assertNotNull(ReflectionHelpers.getField(game, "splashView"));
        // Waits for a different engine instance that already has a URL set.
        TestSupport.waitFor("engine restart", 20, () -> TestSupport.engine(game) != first
                && TestSupport.engine(game).getUrl() != null);
        assertEquals(frame, TestSupport.engine(game).getRootFrameLayout().getParent());
        assertNotSame(first, TestSupport.engine(game));
    }

    @Test
    public void aLoginCheckThatCannotReachTheServerAnswersTheGameEmpty() throws Exception {
        GameActivity game = TestSupport.launchGame().get();
        TestSupport.playGame(game, "SDK_INIT", "");
        TestSupport.waitForGameCall(game, "OC_CallBack_Inited");
        TestSupport.playGame(game, "SDK_LOGIN", "");
        ActivityController<LoginRegisterActivity> screen = TestSupport.openStarted(game, LoginRegisterActivity.class);
        // The login data is made while the server still runs; only the SDK's later check meets the
        // stopped server.
        String loginJson = TestSupport.pageLogin("offline_user", "pw1");
        StandInServer.stop();
        try {
            TestSupport.pageOf(screen.get()).handlePageMessage("registLoginVerifySuccessFunction", loginJson, null);
            TestSupport.waitFor("login screen closes", () -> screen.get().isFinishing());
            TestSupport.deliverResult(game, screen);
            assertEquals("", TestSupport.waitForGameCall(game, "OC_CallBack_Logined"));
        } finally {
            // Restarts the server even on failure so later tests find it running.
            TestSupport.startServer();
        }
    }

    @Test
    public void stringCopyPutsTheTextOnTheClipboard() {
        GameActivity game = TestSupport.launchGame().get();
        TestSupport.playGame(game, "SDK_STRINGCOPY", "sy_kf_10086");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sy_kf_10086", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

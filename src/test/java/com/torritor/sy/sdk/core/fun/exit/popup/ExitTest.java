/*
 * Tests of the exit screen the SDK opens. A back press in the game shows the served exit notice
 * and image, and Continue finishes the screen with the cancel result while the game keeps running.
 * Close finishes the game and the screen and then calls System.exit(0), which the test intercepts
 * with a SecurityManager. The SDK exit event opens the same screen, and a cached notice without an
 * account gets a fixed prompt after its text.
 */
package com.torritor.sy.sdk.core.fun.exit.popup;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.welrebex.Src.GameActivity;
import com.welrebex.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /** Presses back in the game and opens the exit screen the SDK asked for. */
    private static ActivityController<ExitActivity> pressBack(GameActivity game) {
        // Only an ACTION_DOWN with repeat count 0 is sent, the event the SDK answers by starting
        // ExitActivity.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return TestSupport.openStarted(game, ExitActivity.class);
    }

    @Test
    public void backShowsTheServedNoticeAndContinueReturnsToTheGame() throws Exception {
        GameActivity game = TestSupport.launchLoggedIn("exit_continue", "pw1");
        // The notice is cached in globalSP after login. Waiting for it means the exit screen has
        // text to show when it opens.
        TestSupport.waitFor("exit notice", () -> SyGlobalUtils.syUtil().activity().globalSP()
                .getString(AppExitImpl.SP_CACHE_EXPLAIN, null) != null);
        ActivityController<ExitActivity> exit = pressBack(game);
        TestSupport.settle(200);
        String shown = ((TextView) exit.get().findViewById(R.id.sy_tv_iv_tag)).getText().toString();
        // The stand-in's notice: the user's name and the account for the app key.
        assertTrue(shown, shown.startsWith("exit_continue，添加客服 sy_kf_10086 领取专属福利"));

        ImageView image = exit.get().findViewById(R.id.sy_exit_iv_picture);
        TestSupport.waitFor("exit image", () -> image.getDrawable() != null);

        // A held key repeats with a count above 0: not the SDK's, no second exit screen.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // The pages the login opened are not looked at here.
        }
        // The last argument is the repeat count, 1, so this down event counts as a held key.
        game.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
        TestSupport.settle(100);
        assertNull(shadowOf(game).getNextStartedActivity());

        exit.get().findViewById(R.id.sy_exit_btn_continue).performClick();
        assertTrue(exit.get().isFinishing());
        // Continue sets the cancel result code before finishing; delivering it back must leave the
        // game running.
        assertEquals(ExitActivity.ACTIVITY_RESULT_CANCEL.getResultCode(), shadowOf(exit.get()).getResultCode());
        TestSupport.deliverResult(game, exit);
        assertFalse(game.isFinishing());
    }

    @Test
    public void exitEndsTheActivitiesThenTheProcess() throws Exception {
        GameActivity game = TestSupport.launchGame().get();
        ActivityController<ExitActivity> exit = pressBack(game);
        // Stays -1 unless checkExit runs, so an exit that never happens fails the status check.
        int[] exitStatus = {-1};
        SecurityManager before = System.getSecurityManager();
        // The SDK ends the process with System.exit: it is recorded and stopped here.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit stopped by the test");
            }
        });
        try {
            exit.get().findViewById(R.id.sy_exit_btn_close).performClick();
            // Gives the main looper a second so that any delayed step of the close action runs
            // while the exit is still intercepted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            // The previous manager is restored before the asserts, so a failing assert does not
            // leave exit blocked.
            System.setSecurityManager(before);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(game.isFinishing());
        assertTrue(exit.get().isFinishing());
    }

    @Test
    public void theSdkExitEventOpensTheExitScreenAlsoForANoticeWithoutAccount() {
        TestSupport.launchGame();
        // The server sent the notice's text but no account.
        SyGlobalUtils.syUtil().activity().globalSP().edit()
                .putString(AppExitImpl.SP_CACHE_EXPLAIN, "加微信领礼包").remove(AppExitImpl.SP_CACHE_ACCOUNT).commit();
        SyGlobalUtils.event().eventExitApp();
        // The start is recorded on the application rather than the game, so it is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        TestSupport.settle(200);
        // Without an account the shown text is the cached notice, four tabs and a fixed prompt.
        assertEquals("加微信领礼包\t\t\t\t点击复制微信号", ((TextView) exit.findViewById(R.id.sy_tv_iv_tag)).getText().toString());
    }
}

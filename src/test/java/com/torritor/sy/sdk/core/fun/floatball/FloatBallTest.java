/*
 * Tests of the float ball the SDK adds to the game's window after login. Tapping it opens the
 * float page and sends click and event reports. An air bubble shows beside it, limited by
 * timestamps and a daily count in the sy-float-air-bubbles preferences, and only one bubble goes
 * up however many showings are asked for together. The tests also cover the ball's removal on an
 * account switch, the IS_SHOW_FLOAT meta-data turning it off, and one shake listener per game.
 * Helpers read the game window's views through ShadowWindowManagerImpl and the requests recorded
 * by StandInServer.
 */
package com.torritor.sy.sdk.core.fun.floatball;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.fun.floatball.popup.AirBubblesShowView;
import com.torritor.sy.sdk.core.fun.floatball.sensor.SensorTurnListener;
import com.torritor.sy.sdk.core.fun.floatball.view.ActionFloatView;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;
import com.welrebex.Src.GameActivity;
import com.welrebex.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    /**
     * Views added through this activity's window manager, as the shadow records them; the ball and
     * bubble are looked for here.
     */
    private static List<View> windowViews(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        return wm.getViews();
    }

    /** The float ball in the game's window, once it is there. */
    private static ActionFloatView ballOf(GameActivity game) {
        // The ball is a singleton, so the one found must also belong to this game and be in its
        // window.
        TestSupport.waitFor("float ball in the window", () -> {
            ActionFloatView ball = ActionFloatView.Single.INSTANCE.getFloatView();
            return ball != null && ball.getContext() == game && windowViews(game).contains(ball);
        });
        return ActionFloatView.Single.INSTANCE.getFloatView();
    }

    private static AirBubblesShowView bubbleOf(Activity activity) {
        // Returns the first bubble view found, or null when none is up.
        for (View view : windowViews(activity)) {
            if (view instanceof AirBubblesShowView) {
                return (AirBubblesShowView) view;
            }
        }
        return null;
    }

    private static boolean received(String path, String event) {
        // True when any request recorded for the path has the given event parameter.
        for (StandInServer.Received r : StandInServer.received(StandInServer.API_HOST, path)) {
            if (event.equals(r.param("event"))) {
                return true;
            }
        }
        return false;
    }

    private static void tap(View view) {
        // Down and up land on the same point (10, 10) 50 ms apart, so the ball reads them as a
        // tap, not a drag.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void loginShowsTheBallWhoseTapOpensTheFloatPageAndReports() throws Exception {
        GameActivity game = TestSupport.launchLoggedIn("float-tap", "pw1");
        // The login opens the update gift page; the page container takes no other within a second.
        TestSupport.waitFor("gift page", () -> shadowOf(game).getNextStartedActivity() != null);
        // Waits past the page container's one-second guard after the gift page, so the float page
        // the tap starts is not held back.
        TestSupport.settle(1100);
        ActionFloatView ball = ballOf(game);
        int size = game.getResources().getDimensionPixelSize(R.dimen.sy_float_ball_size);
        assertEquals(size, ((WindowManager.LayoutParams) ball.getLayoutParams()).width);

        // Clears earlier requests so the two reports waited for below come from this tap.
        StandInServer.clearReceived();
        tap(ball);
        ThirdApplicationContainerActivity page = TestSupport.openStarted(game, ThirdApplicationContainerActivity.class).get();
        String url = ActUtil.getSerializable(LoadConfig.class, page.getIntent()).getUrl();
        assertTrue(url, url.startsWith("http://" + StandInServer.H5_HOST + "/h5/float-ball?user_id="));
        TestSupport.waitFor("click report", () -> received("/sdk/float/click", "BALL_WITHOUT_STRONG_REMIND"));
        TestSupport.waitFor("event report", () -> received("/sdk/report/event", "SDK_FLOAT_NORMAL"));
    }

    @Test
    public void aServedBubbleShowsBesideTheBallAsOftenAsADayAllows() throws Exception {
        GameActivity game = TestSupport.launchLoggedIn("float-bubble", "pw2");
        ActionFloatView ball = ballOf(game);
        TestSupport.waitFor("bubble", () -> bubbleOf(game) != null);
        AirBubblesShowView bubble = bubbleOf(game);
        assertTrue(bubble.getText().toString(), bubble.getText().toString().endsWith("，有新的福利"));
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) bubble.getLayoutParams();
        WindowManager.LayoutParams ballAt = (WindowManager.LayoutParams) ball.getLayoutParams();
        // The bubble's x may differ from the ball's by at most the ball's width, e.g. a ball at x
        // 0 of width 120 allows a bubble x up to 120.
        assertTrue(at.x + " beside " + ballAt.x, Math.abs(at.x - ballAt.x) <= ballAt.width);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sy-float-air-bubbles", 0);
        // The first showing is counted once.
        assertEquals(1, sp.getInt("show_count_times", 0));

        // Its showing time is over: it goes.
        sp.edit().putLong("show_last_times", System.currentTimeMillis() - 10_000).apply();
        TestSupport.waitFor("bubble gone", () -> bubbleOf(game) == null);
        // The next showing is due, but today's showings (3) are used up: it stays away.
        sp.edit().putInt("show_count_times", 3).putLong("show_last_times", System.currentTimeMillis() - 70_000).apply();
        // Gives the periodic check time to run, which must leave the bubble away.
        TestSupport.settle(2500);
        assertNull(bubbleOf(game));
        // A new day starts the count again.
        sp.edit().putString("save_show_date", "2000-01-01").apply();
        TestSupport.waitFor("bubble on a new day", () -> bubbleOf(game) != null);
        assertEquals(1, sp.getInt("show_count_times", 0));
    }

    @Test
    public void logoutRemovesTheBall() throws Exception {
        GameActivity game = TestSupport.launchLoggedIn("float-logout", "pw3");
        ActionFloatView ball = ballOf(game);
        TestSupport.playGame(game, "SWITCH_ACCOUNT", "");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        // The switch button in the popup logs the user out, which the REGAME callback confirms.
        popup.findViewById(R.id.sy_start_switch_btn_switch).performClick();
        TestSupport.waitForGameCall(game, "OC_CallBack_REGAME");
        TestSupport.waitFor("ball removed", () -> !windowViews(game).contains(ball));
        // No parent means the ball was detached as well as left out of the window list.
        assertNull(ball.getParent());
    }

    @Test
    public void isShowFloatFalseKeepsTheBallOff() throws Exception {
        android.content.pm.ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        // Set on the app's meta-data before launch, so the SDK reads it when it would add the
        // ball.
        info.metaData.putString("IS_SHOW_FLOAT", "false");
        GameActivity game = TestSupport.launchLoggedIn("float-off", "pw4");
        TestSupport.settle(500);
        for (View view : windowViews(game)) {
            assertFalse("float ball shown", view instanceof ActionFloatView);
        }
    }

    @Test
    public void theSameBubbleUnderItsCountShowsAgainOnceAtATimeAndGoesWithoutConfig() throws Exception {
        GameActivity game = TestSupport.launchLoggedIn("float-again", "pw5");
        ActionFloatView ball = ballOf(game);
        TestSupport.waitFor("bubble", () -> bubbleOf(game) != null);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sy-float-air-bubbles", 0);
        // The same config comes again with 1 of its 3 showings used: it is still the one to show.
        SyGlobalUtils.event().setAirBubblesConfig(null);
        SyGlobalUtils.event().getBubbleConfig();
        TestSupport.waitFor("bubble chosen again", () -> SyGlobalUtils.event().floatAirBubblesConfig() != null);

        // No show time recorded: it may show at once. Two showings asked for together off the main
        // thread, as the periodic check asks, put it up once.
        sp.edit().putLong("show_last_times", 0).apply();
        int shown = sp.getInt("show_count_times", 0);
        // The current bubble is taken down first, so the showings asked for next start from none.
        ball.dismissAirBubble();
        Thread check = new Thread(() -> {
            ball.showAirBubbles();
            ball.showAirBubbles();
        });
        check.start();
        check.join();
        // The showings are added on the main looper, so it is run after the thread ends and before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bubbleOf(game));
        // Exactly one more showing counted, although two were asked for.
        assertEquals(shown + 1, sp.getInt("show_count_times", 0));

        // Without a config a status check takes it away.
        ball.getAirConfig().setConfig(null, null);
        // Checked without running the looper, so the removal happens within the status check
        // itself.
        ball.getAirConfig().checkAirBubbleStatus();
        assertNull(bubbleOf(game));
    }

    private static int shakeListeners(SensorManager sensors) {
        // Counts only SensorTurnListener instances among all the sensor manager's listeners.
        int n = 0;
        for (SensorEventListener listener : shadowOf(sensors).getListeners()) {
            if (listener instanceof SensorTurnListener) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void eachInitLeavesOneShakeListenerWhichGoesWithTheGame() {
        ActivityController<GameActivity> controller = TestSupport.launchGame();
        GameActivity game = controller.get();
        TestSupport.playGame(game, "SDK_INIT", "");
        TestSupport.waitForGameCall(game, "OC_CallBack_Inited");
        TestSupport.playGame(game, "SDK_INIT", "");
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // The second SDK_INIT did not add another listener.
        assertEquals(1, shakeListeners(sensors));
        controller.pause().stop().destroy();
        // Destroying the game activity unregisters the listener.
        assertEquals(0, shakeListeners(sensors));
    }
}
